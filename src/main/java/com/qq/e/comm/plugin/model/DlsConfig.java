/*
 * Wraps an ad's dls JSON, which SdkSettings.getInt consults before any settings.
 */
package com.qq.e.comm.plugin.model;

import org.json.JSONObject;

/**
 * The ad's own overrides of the SDK settings, by setting key.
 */
public class DlsConfig {
    public final JSONObject values;

    public DlsConfig(JSONObject values) {
        this.values = values;
    }
}
