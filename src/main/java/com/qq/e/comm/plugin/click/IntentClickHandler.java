/*
 * Opens the open URL from the click result once the result says it can be opened directly.
 * startHandling rejects a result that carries a non-zero open error or an empty URL. It then tries
 * the base class's tryLaunch when that is available and WeChatHelper reports availability;
 * otherwise it starts an ACTION_VIEW intent on the context's activity. fallbackHandle goes
 * straight to the intent.
 */
package com.qq.e.comm.plugin.click;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.e.comm.plugin.base.PosInfo;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.report.LinkReporter;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatTracker;
import com.qq.e.comm.plugin.stat.trace.DeepLinkTrace;
import com.qq.e.comm.plugin.stat.trace.LaunchTrace;
import com.qq.e.comm.plugin.util.SdkLog;
import com.qq.e.comm.plugin.wechat.WeChatHelper;

import org.json.JSONException;
import org.json.JSONObject;

class IntentClickHandler extends AbstractClickHandler {

    /**
     * Set true by a successful tryLaunch or intent start and false when the intent throws.
     */
    private boolean opened = false;
    private String targetUrl;

    @Override
    protected boolean isReady() {
        return context.getResult().canOpenDirectly();
    }

    @Override
    protected boolean startHandling() {
        reportEvent(4006070, context);
        this.targetUrl = context.getResult().openUrl;
        Integer error = context.getResult().openError;
        // A non-zero open error is reported with its own code through sendOpenResult; 0 or null
        // counts as no error.
        if (error != null && error != 0) {
            reportEvent(4006069, context);
            sendOpenResult(context, error);
            ClickMonitor.onLaunchResult(context, false);
            return false;
        } else if (TextUtils.isEmpty(targetUrl)) {
            reportEvent(4006069, context);
            // -100 is the code for an empty URL, separate from -101, which openIntent uses when
            // starting the intent fails.
            StatTracker.reportNow(1200002, context.traceId, -100);
            ClickMonitor.onLaunchResult(context, false);
            return false;
        }
        reportEvent(4006065, context);
        boolean handled = false;
        if (isAvailable() && WeChatHelper.isAvailable(true)) {
            handled = tryLaunch("微信", this);
            if (handled) {
                opened = true;
            }
        }
        if (!handled) {
            openIntent();
        }
        return opened;
    }

    @Override
    protected boolean fallbackHandle() {
        openIntent();
        return true;
    }

    private void openIntent() {
        try {
            LaunchTrace.record(new LaunchTrace.Event(9, context.traceId));
            Uri uri = Uri.parse(targetUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.activity.startActivity(intent);
            reportEvent(4006071, context);
            StatTracker.report(1200001, context.traceId, getReportType());
            if (listener != null) {
                listener.onLaunchResult(true);
            }
            ClickMonitor.onLaunchResult(context, true);
            opened = true;
        } catch (Exception e) {
            StatParams data = new StatParams();
            data.put("msg", e.getMessage());
            reportEvent(4006072, context);
            StatTracker.report(1200002, context.traceId, WeChatHelper.getSdkVersion(), -101, data);
            ClickMonitor.onLaunchResult(context, false);
            opened = false;
        }
    }

    /**
     * Reports the failure in two places: immediately to StatTracker, and as a link report carrying
     * the app id and the error as ret, with no product info.
     */
    private void sendOpenResult(ClickContext context, int result) {
        StatTracker.reportNow(1200002, context.traceId, result);

        AdData ad = context.ad;
        JSONObject report = new JSONObject();
        try {
            report.putOpt("appid", ad.getAppId());
            report.put("ret", result);
            LinkReporter.report(1009, report, new PosInfo(ad.getPosId(), ad.getAdType(), null), null);
        } catch (JSONException e) {
            SdkLog.log(e.getMessage(), e);
        }
    }


    private void reportEvent(int eventId, ClickContext context) {
        DeepLinkTrace.report(eventId, context.traceId, context.ad, getReportType());
    }

    /**
     * 2 for callback-response ads and 0 otherwise; every trace report in this class passes it.
     */
    private int getReportType() {
        return context.ad.isCallbackResponse() ? 2 : 0;
    }
}
