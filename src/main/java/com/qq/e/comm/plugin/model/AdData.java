/*
 * Read-only views over one ad's JSON, plus a setter that writes the click time back into it.
 */
package com.qq.e.comm.plugin.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad as the ad server describes it in JSON.
 */
public class AdData {
    private final JSONObject json;

    public AdData(JSONObject json) {
        this.json = json;
    }

    public String getPosId() {
        // Missing string keys read as empty and missing numbers as 0, here and in the getters
        // below.
        return json.optString("pos_id");
    }

    public String getAppId() {
        return json.optString("app_id");
    }

    public String getInexParam() {
        return json.optString("inex");
    }

    public int getAdType() {
        return json.optInt("ad_type");
    }

    public int getCreativeType() {
        return json.optInt("creative_type");
    }

    public int getDisplayType() {
        return json.optInt("display_type");
    }

    public int getRenderType() {
        // Defaults to Integer.MIN_VALUE so that a missing render_type differs from a real 0.
        return json.optInt("render_type", Integer.MIN_VALUE);
    }

    public boolean isCallbackResponse() {
        return json.optBoolean("callback");
    }

    public boolean isPreCached() {
        return json.optBoolean("pre_cached");
    }

    public JSONObject getExtInfo() {
        return json.optJSONObject("ext");
    }

    public DlsConfig getDlsConfig() {
        JSONObject dls = json.optJSONObject("dls");
        // Null when the ad has no dls object; SdkSettings.getInt then skips the ad overrides.
        return dls == null ? null : new DlsConfig(dls);
    }

    public WeChatLaunchInfo getWeChatLaunchInfo() {
        JSONObject wechat = json.optJSONObject("wechat");
        // A wechat object without launch_target still yields an info, with an empty target.
        return wechat == null ? null : new WeChatLaunchInfo(wechat.optString("launch_target"));
    }

    public void setClickTime(long time) {
        try {
            // Changes the shared JSON, so every holder of this AdData sees click_time; the checked
            // JSONException is rethrown unchecked.
            json.put("click_time", time);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
