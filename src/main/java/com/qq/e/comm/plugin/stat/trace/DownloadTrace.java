/*
 * Sends download stat events through StatTracker: either the fixed event 4003000 tagged with the
 * product type's code, or an event the caller names, carrying the trace id, duration,
 * auto-download flag and stage.
 */
package com.qq.e.comm.plugin.stat.trace;

import com.qq.e.comm.plugin.base.ProductType;
import com.qq.e.comm.plugin.stat.StatEvent;
import com.qq.e.comm.plugin.stat.StatTracker;

public class DownloadTrace {

    /** A download that could not start because the click was not valid. */
    public static void report(ProductType productType, String traceId) {
        StatTracker.report(4003000, traceId, productType.getCode());
    }

    /**
     * Builds a StatEvent rather than using a positional report, so auto and stage go in as named
     * fields beside the trace id and duration.
     */
    public static void report(int eventId, boolean autoDownload, int stage, String traceId, long duration) {
        StatEvent event = new StatEvent(eventId);
        event.setTraceId(traceId);
        event.setDuration(duration);
        event.put("auto", autoDownload);
        event.put("stage", stage);
        StatTracker.report(event);
    }
}
