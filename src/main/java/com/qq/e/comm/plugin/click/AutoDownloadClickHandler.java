/*
 * Hands a download URL to the listener once the click request has produced a result. isApplicable
 * accepts a valid context that has no open flag or that has a returned download link. handle then
 * delivers only when the click is not direct or the context is ready. The URL is the result's
 * download link or, when that link is empty or special, the resolved click URL with rsptype and
 * acttype set to 0. Taking that fallback also sets autoDownloadStarted, which the start report
 * uses to pick its source value.
 */
package com.qq.e.comm.plugin.click;

import android.text.TextUtils;

import com.qq.e.comm.plugin.click.listener.ClickListener;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatTracker;
import com.qq.e.comm.plugin.stat.trace.DownloadTrace;
import com.qq.e.comm.plugin.util.ClickStatUtil;
import com.qq.e.comm.plugin.util.DownloadUrlHelper;
import com.qq.e.comm.plugin.util.UrlUtil;

class AutoDownloadClickHandler implements ClickHandler {
    /**
     * Set only by the fallback in resolveDownloadUrl and never reset, so it stays true for any
     * later click handled by the same instance.
     */
    private boolean autoDownloadStarted = false;

    @Override
    public boolean isApplicable(ClickContext context) {
        if (context.valid) {
            return context.openFlag == null || !TextUtils.isEmpty(context.getResult().downloadLink);
        } else {
            StatTracker.report(1200212, context.traceId, context.ad.getCreativeType(), context.ad.getDisplayType(), null);
            DownloadTrace.report(context.productType, context.traceId);
            return false;
        }
    }

    @Override
    public boolean handle(ClickContext context, ClickListener listener) {
        // A direct click must wait until the context is ready; returning false leaves this click
        // undelivered by this handler.
        boolean available = !context.direct || context.ready;
        if (available) {
            deliverDownload(context, listener);
            return true;
        }
        return false;
    }

    private void deliverDownload(ClickContext context, ClickListener listener) {
        if (listener != null) {
            String url = DownloadUrlHelper.process(resolveDownloadUrl(context), context.ad, false);
            reportDownloadStart(context, 1);
            listener.onDownload(url, context.ad);
            ClickStatUtil.recordDownload(context.traceId, context.ad, 2);
        }
    }

    private String resolveDownloadUrl(ClickContext context) {
        String url = context.getResult().downloadLink;
        String paramName;
        if (TextUtils.isEmpty(url) || UrlUtil.isSpecialUrl(url)) {
            if (context.getResult().code > 0) {
                StatParams metrics = new StatParams();
                metrics.put("rl", context.resolvedUrl);
                StatTracker.report(9120016, context.traceId, context.ad.isCallbackResponse() ? 1 : -1, null, metrics);
            }
            context.resolvedUrl = UrlUtil.replaceParam(context.resolvedUrl, "rsptype", "0").second;
            context.resolvedUrl = UrlUtil.replaceParam(context.resolvedUrl, "acttype", "0").second;
            url = context.resolvedUrl;
            paramName = "_autodownload";
            autoDownloadStarted = true;
        } else {
            paramName = "autodownload";
        }
        // Direct clicks turn a value of 1 in the chosen parameter into 0. The parameter name
        // depends on which source the URL came from: _autodownload for the fallback, autodownload
        // for the download link.
        if (context.direct && UrlUtil.hasParamValue(url, paramName, "1")) {
            url = UrlUtil.setParam(url, paramName, "0");
        }
        return url;
    }

    private void reportDownloadStart(ClickContext context, int stage) {
        context.ad.setClickTime(System.currentTimeMillis());
        DownloadTrace.report(4003001, autoDownloadStarted, stage, context.traceId, 0L);
        // Source is 1 when the fallback URL was used, otherwise 3 for callback-response ads and 2
        // for the rest.
        int source = autoDownloadStarted ? 1 : (context.ad.isCallbackResponse() ? 3 : 2);
        StatTracker.report(9200020, context.traceId, source);
    }


}
