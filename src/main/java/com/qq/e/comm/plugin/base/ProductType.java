/*
 * Enumerates the ad products, each with its ad_type code and whether it supports interaction
 * rounds.
 */
package com.qq.e.comm.plugin.base;

/**
 * The kinds of ad product; the code is the ad's ad_type.
 */
public enum ProductType {
    SPLASH(1, false),
    INTERSTITIAL(2, true),
    REWARD_VIDEO(3, true),
    NATIVE(4, false);

    private final int code;
    /**
     * True only for INTERSTITIAL and REWARD_VIDEO.
     */
    private final boolean interactionRound;

    ProductType(int code, boolean interactionRound) {
        this.code = code;
        this.interactionRound = interactionRound;
    }

    public int getCode() {
        return code;
    }

    public boolean supportsInteractionRound() {
        return interactionRound;
    }
}
