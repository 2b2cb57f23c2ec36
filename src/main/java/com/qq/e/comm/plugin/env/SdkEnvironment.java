/*
 * Process-wide singleton holding the application context and the settings JSON that SdkSettings
 * reads.
 */
package com.qq.e.comm.plugin.env;

import android.content.Context;

import com.qq.e.comm.plugin.adtag.TagConfig;

import org.json.JSONObject;

/**
 * The host's context and the SDK's settings JSON; init is the one call a host makes before clicks.
 */
public class SdkEnvironment {
    private static final SdkEnvironment INSTANCE = new SdkEnvironment();

    private volatile Context context;
    /**
     * Starts as empty JSON, so settings lookups made before init return their defaults.
     */
    private volatile Config config = new Config(new JSONObject());

    public static SdkEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Context context, JSONObject config) {
        // Keeps the application context rather than the caller's, so holding it does not retain an
        // Activity.
        this.context = context.getApplicationContext();
        this.config = new Config(config);
        // config must not be null; skip_tag equal to 1 sets the flag, and any other or missing
        // value clears it.
        TagConfig.skipTagParam = config.optInt("skip_tag") == 1;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        public final JSONObject json;

        Config(JSONObject json) {
            this.json = json;
        }

        public int getSdkMode() {
            // 0 when sdk_mode is missing.
            return json.optInt("sdk_mode");
        }
    }
}
