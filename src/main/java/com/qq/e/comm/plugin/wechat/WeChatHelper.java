/*
 * Finds and starts the com.tencent.mm app: packageInfo asks the package manager through the SDK
 * environment's context, isAvailable and getSdkVersion read that answer, buildRequest makes a VIEW
 * Intent for the launch target, and launch starts it, times it and reports the outcome to the
 * callback before returning it.
 */
package com.qq.e.comm.plugin.wechat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Pair;

import com.qq.e.comm.plugin.env.SdkEnvironment;
import com.qq.e.comm.plugin.model.WeChatLaunchInfo;
import com.qq.e.comm.plugin.settings.SdkSettings;

/**
 * Starts WeChat, package com.tencent.mm, through the Android package manager and an Intent.
 */
public class WeChatHelper {
    private static final String PACKAGE = "com.tencent.mm";

    public interface LaunchCallback {
        /**
         * launch always passes the same value for success and navResult.
         */
        void report(int method, boolean success, boolean navResult, long duration);
    }

    /** WeChat is installed and, when checkVersion, at least at the setting wechat_min_version. */
    public static boolean isAvailable(boolean checkVersion) {
        PackageInfo info = packageInfo();
        // With checkVersion, e.g. versionCode 0 passes when wechat_min_version is unset, since the
        // setting defaults to 0; without it only installation matters.
        return info != null && (!checkVersion
                || info.versionCode >= SdkSettings.getInt("wechat_min_version", null, 0, null));
    }

    /** The installed WeChat's version code, 0 when it is not installed. */
    public static int getSdkVersion() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static Intent buildRequest(WeChatLaunchInfo info) {
        // launchTarget is parsed as given; setPackage keeps any other app from taking the Intent,
        // and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.launchTarget));
        intent.setPackage(PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The code (16 not installed, 0 started, 14 start failed) and whether WeChat was woken. */
    public static Pair<Integer, Boolean> launch(Intent request, LaunchCallback callback) {
        long start = System.currentTimeMillis();
        int code = 16;
        // Checks installation only, not the minimum version; when the package is missing, code
        // stays 16 and no start is tried.
        if (isAvailable(false)) {
            try {
                context().startActivity(request);
                code = 0;
            } catch (RuntimeException e) {
                // Start failures such as ActivityNotFoundException are RuntimeExceptions and give
                // 14; the callback still runs below.
                code = 14;
            }
        }
        // Called on every path, so callback must not be null; the duration also covers the install
        // lookup.
        callback.report(code, code == 0, code == 0, System.currentTimeMillis() - start);
        return new Pair<>(code, code == 0);
    }

    private static PackageInfo packageInfo() {
        try {
            // Flags 0 ask only for basic package info, which includes versionCode.
            return context().getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static Context context() {
        return SdkEnvironment.getInstance().getContext();
    }
}
