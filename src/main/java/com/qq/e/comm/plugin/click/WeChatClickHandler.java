/*
 * Starts the launch target from the ad's launch info through WeChatHelper, once the context has an
 * open flag and is not finished. startHandling reports the attempt and checks that launch info
 * with a target exists. It then tries the base class's tryLaunch and falls back to launchWeChat,
 * where result code 0 means success. Each launch result code walks a fixed ladder of trace events
 * in reportPairResult. The open flag chooses between two families of stat events in reportResult.
 */
package com.qq.e.comm.plugin.click;

import android.text.TextUtils;
import android.util.Pair;

import com.qq.e.comm.plugin.model.WeChatLaunchInfo;
import com.qq.e.comm.plugin.stat.StatEvent;
import com.qq.e.comm.plugin.stat.StatTracker;
import com.qq.e.comm.plugin.stat.trace.DeepLinkTrace;
import com.qq.e.comm.plugin.wechat.WeChatHelper;

class WeChatClickHandler extends AbstractClickHandler {
    private boolean handled = false;

    @Override
    protected boolean isReady() {
        // openFlag must be non-null here because reportResult unboxes it to pick its event ids.
        return context.openFlag != null && !context.finished;
    }

    @Override
    protected boolean startHandling() {
        // A null outcome reports only that handling has started.
        reportResult(null, 0, context);
        reportEvent(4006001, context);
        if (!checkUrlAvailable()) {
            return false;
        }
        // The field, set by a successful tryLaunch or by launchWeChat, is what the method returns.
        boolean launched = false;
        if (isAvailable() && WeChatHelper.isAvailable(true)) {
            launched = tryLaunch("微信", this);
            if (launched) {
                handled = true;
            }
        }
        if (!launched) {
            launchWeChat(context);
        }
        return handled;
    }

    @Override
    protected boolean fallbackHandle() {
        launchWeChat(context);
        return true;
    }


    private boolean checkUrlAvailable() {
        WeChatLaunchInfo launchInfo = context.ad.getWeChatLaunchInfo();
        if (launchInfo == null || TextUtils.isEmpty(launchInfo.launchTarget)) {
            reportResult(false, 9999, context);
            reportEvent(4006003, context);
            ClickMonitor.onLaunchResult(context, false);
            return false;
        }
        reportEvent(4006002, context);
        return true;
    }


    private void launchWeChat(ClickContext context) {
        WeChatLaunchInfo launchInfo = context.ad.getWeChatLaunchInfo();
        long start = System.currentTimeMillis();
        // The callback can report further results, and each one walks the same event ladder as the
        // final result.
        Pair<Integer, Boolean> result = WeChatHelper.launch(
                WeChatHelper.buildRequest(launchInfo),
                new WeChatHelper.LaunchCallback() {
                    @Override
                    public void report(int method, boolean success, boolean navResult, long duration) {
                        reportPairResult(new Pair<Integer, Boolean>(method, success), context);
                    }
                });
        // Only code 0 counts as launched; any other code is reported as a failure carrying that
        // code.
        boolean launched = result.first == 0;
        reportPairResult(result, context);
        reportResult(launched, result.first, context);
        StatEvent report = new StatEvent(2030022);
        report.setTraceId(context.traceId);
        report.setDuration(System.currentTimeMillis() - start);
        StatTracker.report(report);
        // Overwrites handled, so afterwards it reflects only this launch attempt.
        handled = launched;
        ClickMonitor.onLaunchResult(context, launched);
        if (handled && listener != null) {
            listener.onLaunchResult(true);
        }
    }

    /**
     * Events accumulate until an early return. Code 16 stops after 4006005, code 17 after 4006007,
     * and codes 8, 9, 13 or 15 after 4006011. For example, code 14 reports 4006004, 4006006, then
     * 4006028 or 4006029 depending on pair.second, and then 4006009.
     */
    private void reportPairResult(Pair<Integer, Boolean> pair, ClickContext context) {
        int code = pair.first;
        if (code == 16) {
            reportEvent(4006005, context);
            return;
        }
        reportEvent(4006004, context);
        if (code == 17) {
            reportEvent(4006007, context);
            return;
        }
        reportEvent(4006006, context);
        if (code == 9 || code == 8 || code == 13 || code == 15) {
            reportEvent(4006011, context);
            return;
        }
        // 上报唤起和未唤起逻辑
        if (pair.second) {
            reportEvent(4006028, context);
        } else {
            reportEvent(4006029, context);
        }
        if (code == 14) {
            reportEvent(4006009, context);
            return;
        }
        if (code == 0) {
            reportEvent(4006008, context);
        }
    }

    private void reportEvent(int eventId, ClickContext context) {
        DeepLinkTrace.report(eventId, context.traceId, context.ad, null);
    }

    /**
     * Null success reports a start event, true a success event, and false a failure event that
     * also carries whether the result can open directly and the result code. openFlag picks the
     * 11001xx or 11002xx variant.
     */
    private void reportResult(Boolean success, Integer resultCode, ClickContext context) {
        if (success == null) {
            StatTracker.report(context.openFlag ? 1100103 : 1100203, context.traceId);
        } else if (success) {
            StatTracker.report(context.openFlag ? 1100106 : 1100206, context.traceId);
        } else {
            int eventId = context.openFlag ? 1100107 : 1100207;
            int remoteView = context.getResult().canOpenDirectly() ? 1 : 0;
            StatTracker.report(eventId, context.traceId, remoteView, resultCode, null);
        }
    }

}
