/*
 * Applies when the action type is 1000 and a click target exists, and routes by target type: 1
 * passes a download URL, 2 a web URL and 3 a deep link to the listener. Each route reports its
 * entry; when its link is empty it reports a failure event and returns false. An unknown type is
 * reported and also returns false. A null listener still yields true when the link is present.
 */
package com.qq.e.comm.plugin.click;

import android.text.TextUtils;

import com.qq.e.comm.plugin.click.listener.ClickListener;
import com.qq.e.comm.plugin.stat.StatTracker;

class ClickTargetChecker implements ClickHandler {

    @Override
    public boolean isApplicable(ClickContext context) {
        return context.actionType == 1000 && context.target != null;
    }

    @Override
    public boolean handle(ClickContext context, ClickListener listener) {
        reportEvent(1100601, context);
        int targetType = context.target.getType();
        if (targetType == 1) {
            return handleDownloadUrl(context, listener);
        } else if (targetType == 2) {
            return handleWebUrl(context, listener);
        } else if (targetType == 3) {
            return handleDeepLink(context, listener);
        }
        reportEvent(1100602, context);
        return false;
    }

    private boolean handleDeepLink(ClickContext context, ClickListener listener) {
        reportEvent(1100605, context);
        String deeplink = context.target.getDeepLink();
        if (TextUtils.isEmpty(deeplink)) {
            reportEvent(1100609, context);
            return false;
        }
        if (listener != null) {
            listener.onDeepLink(deeplink, context.ad);
        }
        return true;
    }

    private boolean handleWebUrl(ClickContext context, ClickListener listener) {
        reportEvent(1100604, context);
        String dstLink = context.target.getWebUrl();
        if (TextUtils.isEmpty(dstLink)) {
            reportEvent(1100608, context);
            return false;
        }
        if (listener != null) {
            listener.onWebLink(dstLink);
        }
        return true;
    }

    private boolean handleDownloadUrl(ClickContext context, ClickListener listener) {
        reportEvent(1100603, context);
        final String apkUrl = context.getResult().apkUrl;
        // The apk URL from the click result takes priority over the target's own download URL; for
        // example, an empty apkUrl falls back to the target's link.
        String url = !TextUtils.isEmpty(apkUrl) ? apkUrl : context.target.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            reportEvent(1100610, context);
            return false;
        }
        if (listener != null) {
            listener.onDownloadLink(url);
        }
        return true;
    }


    /**
     * Sends only the event id and the trace id.
     */
    private void reportEvent(int eventId, ClickContext context) {
        StatTracker.report(eventId, context.traceId);
    }

}
