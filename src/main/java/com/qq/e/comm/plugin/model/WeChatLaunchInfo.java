/*
 * Immutable holder of the WeChat target URI taken from an ad's wechat object.
 */
package com.qq.e.comm.plugin.model;

public class WeChatLaunchInfo {
    /** A URI that opens WeChat at the ad's target. */
    public final String launchTarget;

    public WeChatLaunchInfo(String launchTarget) {
        this.launchTarget = launchTarget;
    }
}
