/*
 * Singleton that reads an ad's preferred network from the settings.
 */
package com.qq.e.comm.plugin.net.strategy;

import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.settings.SdkSettings;

public class NetStrategy {
    public static final String TAG = "NetStrategy";
    private static final NetStrategy INSTANCE = new NetStrategy();

    public static NetStrategy getInstance() {
        return INSTANCE;
    }

    /** The network the ad's requests prefer, by the setting net_strategy; 0 when none. */
    public int getPreferredNetwork(AdData ad) {
        // Checks the ad's dls overrides, then the settings for its pos_id, then the global value;
        // a missing pos_id reads as empty.
        return SdkSettings.getInt("net_strategy", ad.getPosId(), 0, ad.getDlsConfig());
    }
}
