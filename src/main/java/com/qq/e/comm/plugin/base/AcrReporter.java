/*
 * Sends one stat event whose only param is an ACR id.
 */
package com.qq.e.comm.plugin.base;

import com.qq.e.comm.plugin.model.AcrInfo;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatTracker;

public class AcrReporter {

    public static void report(int eventId, AcrInfo acrInfo, String traceId) {
        StatParams params = new StatParams();
        params.put("acr_id", acrInfo.getId());
        // The value is fixed at 0 and value2 is left out; a null acrInfo throws.
        StatTracker.report(eventId, traceId, 0, null, params);
    }
}
