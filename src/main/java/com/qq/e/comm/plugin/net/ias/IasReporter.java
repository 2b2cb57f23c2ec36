/*
 * Sends stat event 1104001 with the scene as value and the result as value2.
 */
package com.qq.e.comm.plugin.net.ias;

import com.qq.e.comm.plugin.stat.StatTracker;

public class IasReporter {

    public static void report(int scene, int result, String traceId) {
        StatTracker.report(1104001, traceId, scene, result, null);
    }
}
