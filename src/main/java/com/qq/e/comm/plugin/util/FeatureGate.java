/*
 * Reads feature switches from SdkSettings through one shared instance: isEnabled needs the product
 * type's code to equal the given code and reads the setting per position, while isBlocked and
 * isSupported read values with no position.
 */
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.base.ProductType;
import com.qq.e.comm.plugin.settings.SdkSettings;

/**
 * Whether a request feature is turned on, by the settings feature_click (1 on),
 * feature_click_blocked (1 blocked) and feature_products (a bit per product code).
 */
public class FeatureGate {
    private static final FeatureGate INSTANCE = new FeatureGate();

    public enum Feature {
        CLICK
    }

    public static FeatureGate getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Feature feature, ProductType type, int code, String posId) {
        // A null type gives false before any setting is read; the setting is looked up with posId
        // and defaults to 0, which means off.
        return type != null && type.getCode() == code && SdkSettings.getInt(key(feature), posId, 0, null) == 1;
    }

    public boolean isBlocked(Feature feature) {
        return SdkSettings.getInt(key(feature) + "_blocked", null, 0, null) == 1;
    }

    public boolean isSupported(int productCode) {
        // E.g. feature_products 8 sets only bit 3, so only product code 3 passes; an int shift
        // uses the low five bits, so code 35 tests the same bit as 3.
        return (SdkSettings.getInt("feature_products", null, 0, null) & (1 << productCode)) != 0;
    }

    private static String key(Feature feature) {
        // Feature.CLICK gives feature_click, and isBlocked appends _blocked to read
        // feature_click_blocked.
        return "feature_" + feature.name().toLowerCase();
    }
}
