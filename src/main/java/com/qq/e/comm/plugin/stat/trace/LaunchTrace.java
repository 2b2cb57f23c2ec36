/*
 * Reports one launch attempt as stat event 4006100, carrying the Event's trace id and method
 * number; Event only holds those two values, fixed at construction.
 */
package com.qq.e.comm.plugin.stat.trace;

import com.qq.e.comm.plugin.stat.StatTracker;

public class LaunchTrace {

    public static void record(Event event) {
        StatTracker.report(4006100, event.traceId, event.method);
    }

    /** A launch attempt by one method. */
    public static class Event {
        final int method;
        final String traceId;

        public Event(int method, String traceId) {
            this.method = method;
            this.traceId = traceId;
        }
    }
}
