/*
 * Parses the ad server's click answer into fields that the click handlers read.
 */
package com.qq.e.comm.plugin.model;

import org.json.JSONObject;

/**
 * The ad server's answer to a click request.
 */
public class ClickResult {
    public final int code;
    public String clickId;
    public String downloadLink;
    public String apkUrl;
    public String openUrl;
    public Integer openError;
    private boolean openable;

    public ClickResult(int code, JSONObject data) {
        this.code = code;
        if (data != null) {
            // The null fallback leaves absent keys null rather than empty.
            clickId = data.optString("click_id", null);
            downloadLink = data.optString("download_link", null);
            apkUrl = data.optString("apk_url", null);
            openUrl = data.optString("open_url", null);
            openError = data.has("open_error") ? data.optInt("open_error") : null;
            // Example: {"open_error":3} gives openError 3 and canOpenDirectly true; with null
            // data, or through the other constructors, it stays false.
            openable = data.has("open_url") || openError != null;
        }
    }

    /** A redirect: the location is the download link. */
    public ClickResult(int code, String clickId, String dstLink) {
        this.code = code;
        this.clickId = clickId;
        this.downloadLink = dstLink;
    }

    public ClickResult(int code) {
        this.code = code;
    }

    /** True when the answer names something to open, or why it can't be opened. */
    public boolean canOpenDirectly() {
        return openable;
    }
}
