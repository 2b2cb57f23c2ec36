package com.qq.e.comm.plugin.stat.trace;

import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatTracker;

public class DeepLinkTrace {

    public static void report(int eventId, String traceId, AdData ad, Integer reportType) {
        StatParams params = new StatParams();
        params.put("pos_id", ad.getPosId());
        StatTracker.report(eventId, traceId, ad.getAdType(), reportType, params);
    }
}
