/*
 * Sets the ad's app id as the appid query parameter of a download URL through UrlUtil.setParam.
 */
package com.qq.e.comm.plugin.util;

import android.net.Uri;
import android.text.TextUtils;

import com.qq.e.comm.plugin.model.AdData;

public class DownloadUrlHelper {

    /** Puts the ad's app id on the download URL as appid; an appid already there stays unless overwrite. */
    public static String process(String url, AdData ad, boolean overwrite) {
        String appId = ad.getAppId();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId)
                || !overwrite && Uri.parse(url).getQueryParameter("appid") != null) {
            return url;
        }
        return UrlUtil.setParam(url, "appid", appId);
    }
}
