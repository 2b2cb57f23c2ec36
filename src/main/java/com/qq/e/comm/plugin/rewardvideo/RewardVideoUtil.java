/*
 * Reads the page type of reward video ads.
 */
package com.qq.e.comm.plugin.rewardvideo;

import com.qq.e.comm.plugin.base.ProductType;
import com.qq.e.comm.plugin.model.AdData;

import org.json.JSONObject;

public class RewardVideoUtil {

    /** The reward video's page type from its ext info, 0 for other ads. */
    public static int getPageType(AdData ad) {
        JSONObject ext = ad.getExtInfo();
        // Ad type 3 with ext {"page_type":2} gives 2; another ad type, a missing ext or a missing
        // page_type gives 0.
        if (ad.getAdType() != ProductType.REWARD_VIDEO.getCode() || ext == null) {
            return 0;
        }
        return ext.optInt("page_type");
    }
}
