/*
 * Resolves integer and string settings from the JSON that SdkEnvironment holds.
 */
package com.qq.e.comm.plugin.settings;

import com.qq.e.comm.plugin.env.SdkEnvironment;
import com.qq.e.comm.plugin.model.DlsConfig;

import org.json.JSONObject;

/**
 * Reads the settings JSON given at init: global keys, and per position under "pos".
 */
public class SdkSettings {

    /** The ad's override, then the position's value, then the global one, then def. */
    public static int getInt(String key, String posId, int def, DlsConfig dls) {
        if (dls != null && dls.values.has(key)) {
            return dls.values.optInt(key, def);
        }
        JSONObject config = SdkEnvironment.getInstance().getConfig().json;
        JSONObject positions = config.optJSONObject("pos");
        // Example: with dls lacking the key and settings {"pos":{"P1":{"k":1}},"k":0}, posId P1
        // gives 1 and posId P2 gives 0.
        JSONObject pos = positions == null || posId == null ? null : positions.optJSONObject(posId);
        if (pos != null && pos.has(key)) {
            // A non-numeric value found at any level returns def rather than falling through to
            // the next level.
            return pos.optInt(key, def);
        }
        return config.optInt(key, def);
    }

    public static String getString(String key) {
        // Empty string when the key is missing.
        return SdkEnvironment.getInstance().getConfig().json.optString(key);
    }
}
