/*
 * Reports a deep-link event with the ad type as value, reportType as value2 and position params.
 */
package com.qq.e.comm.plugin.stat.trace;

import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.stat.StatTracker;
import com.qq.e.comm.plugin.util.ClickStatUtil;

public class DeepLinkTrace {

    public static void report(int eventId, String traceId, AdData ad, Integer reportType) {
        StatTracker.report(eventId, traceId, ad.getAdType(), reportType, ClickStatUtil.posParams(ad));
    }
}
