/*
 * Reports event 1100010 for an ad click that no handler took, with the ad type and ClickStatUtil's
 * pos_id params.
 */
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.stat.StatTracker;

public class AdClickUtil {

    /** Reports a click that ended with no handler taking it. */
    public static void afterClick(AdData ad) {
        StatTracker.report(1100010, null, ad.getAdType(), null, ClickStatUtil.posParams(ad));
    }
}
