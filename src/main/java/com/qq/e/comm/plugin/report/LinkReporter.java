/*
 * Builds stat events tagged with an ad position and hands them to StatTracker, either with
 * arbitrary data or as a click's final report.
 */
package com.qq.e.comm.plugin.report;

import com.qq.e.comm.plugin.base.PosInfo;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.stat.StatEvent;
import com.qq.e.comm.plugin.stat.StatTracker;

import org.json.JSONObject;

import java.util.Map;

/**
 * Link reports: what happened to a click, for its ad position.
 */
public class LinkReporter {

    public static void report(int eventId, JSONObject data, PosInfo posInfo, JSONObject extras) {
        StatEvent event = event(eventId, posInfo, extras);
        event.put("data", data);
        StatTracker.report(event);
    }

    /** The final report of a click: its resolved URL and the given params. */
    public static void report(String url, AdData ad, PosInfo posInfo, JSONObject extras, Map<String, Object> params) {
        // Fixed event id 1100020; ad and posInfo must not be null.
        StatEvent event = event(1100020, posInfo, extras);
        event.put("url", url);
        event.put("app_id", ad.getAppId());
        event.put("params", params);
        StatTracker.report(event);
    }

    private static StatEvent event(int eventId, PosInfo posInfo, JSONObject extras) {
        StatEvent event = new StatEvent(eventId);
        event.put("pos_id", posInfo.posId);
        event.put("ad_type", posInfo.adType);
        // Unknown ad types leave productInfo null, so product and sdk_mode are left out.
        if (posInfo.productInfo != null) {
            event.put("product", posInfo.productInfo.type.name());
            event.put("sdk_mode", posInfo.productInfo.sdkMode);
        }
        // StatEvent.put drops a null extras, so the key is then absent.
        event.put("extras", extras);
        return event;
    }
}
