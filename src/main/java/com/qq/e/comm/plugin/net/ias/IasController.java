/*
 * Singleton that answers from the settings whether a request type carries the IAS header.
 */
package com.qq.e.comm.plugin.net.ias;

import com.qq.e.comm.plugin.settings.SdkSettings;

/**
 * Whether requests of a type carry the IAS header in a scene, by the setting ias_TYPE_SCENE.
 */
public class IasController {
    private static final IasController INSTANCE = new IasController();

    public static IasController getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String type, int scene) {
        // Type "click" and scene 3 read ias_click_3; only exactly 1 enables it, and a missing key
        // counts as 0.
        return SdkSettings.getInt("ias_" + type + "_" + scene, null, 0, null) == 1;
    }
}
