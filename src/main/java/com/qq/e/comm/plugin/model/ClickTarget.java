/*
 * Typed reads over the caller's click target JSON.
 */
package com.qq.e.comm.plugin.model;

import org.json.JSONObject;

/**
 * Where the caller wants the click to go: type 1 download, 2 web page, 3 deep link.
 */
public class ClickTarget {
    private final JSONObject json;

    public ClickTarget(JSONObject json) {
        this.json = json;
    }

    public int getType() {
        // 0 when type is missing, which matches none of the three kinds; the string getters return
        // empty when their key is missing.
        return json.optInt("type");
    }

    public String getDeepLink() {
        return json.optString("deep_link");
    }

    public String getWebUrl() {
        return json.optString("web_url");
    }

    public String getDownloadUrl() {
        return json.optString("download_url");
    }
}
