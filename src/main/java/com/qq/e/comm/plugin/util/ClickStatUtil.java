/*
 * Reports click (1100011) and download (1100012) stat events, each with the ad's pos_id from
 * posParams, which AdClickUtil.afterClick also uses for 1100010.
 */
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.click.ClickContext;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatTracker;
import com.qq.e.comm.plugin.model.AdData;

public class ClickStatUtil {

    public static void recordClick(ClickContext context) {
        StatTracker.report(1100011, context.traceId, context.clickArea, null, posParams(context.ad));
    }

    public static void recordDownload(String traceId, AdData ad, int source) {
        // source takes the slot where recordClick puts the click area.
        StatTracker.report(1100012, traceId, source, null, posParams(ad));
    }

    /** The ad's position, as stat events carry it. */
    public static StatParams posParams(AdData ad) {
        // A new StatParams on every call, so one event's params are never shared with another's.
        StatParams params = new StatParams();
        params.put("pos_id", ad.getPosId());
        return params;
    }
}
