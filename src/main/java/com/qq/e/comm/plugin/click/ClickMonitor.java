/*
 * Times a click's stages from onClickStart and sends each stage as a stat event with its duration.
 */
package com.qq.e.comm.plugin.click;

import com.qq.e.comm.plugin.stat.StatEvent;
import com.qq.e.comm.plugin.stat.StatTracker;

/**
 * Reports the stages of a click, each with the time since the click started.
 */
class ClickMonitor {

    static void onClickStart(ClickContext context) {
        context.startTime = System.currentTimeMillis();
        report(1100001, null, context);
    }

    /** failed is null when the request starts; the code is reported only for a failure. */
    static void onRequestResult(Boolean failed, int code, ClickContext context) {
        // null gives 1100002; TRUE with code 500 gives 1100004 and code 500; FALSE gives 1100003,
        // and StatEvent.put drops the null code.
        report(failed == null ? 1100002 : failed ? 1100004 : 1100003,
                Boolean.TRUE.equals(failed) ? code : null, context);
    }

    static void onLaunchResult(ClickContext context, boolean success) {
        report(success ? 1100005 : 1100006, null, context);
    }

    private static void report(int id, Integer code, ClickContext context) {
        StatEvent event = new StatEvent(id);
        event.setTraceId(context.traceId);
        // Without an earlier onClickStart, startTime is 0 and the duration equals the current
        // epoch milliseconds.
        event.setDuration(System.currentTimeMillis() - context.startTime);
        event.put("code", code);
        StatTracker.report(event);
    }
}
