/*
 * Debug logging: under the caller's tag, or under gdt_sdk for a formatted message or one with a
 * throwable.
 */
package com.qq.e.comm.plugin.util;

import android.util.Log;

public class SdkLog {
    private static final String TAG = "gdt_sdk";

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * A call with two strings resolves to the tag overload above, not this one; a % in message
     * must be escaped, as String.format parses it.
     */
    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void log(String message, Throwable t) {
        Log.d(TAG, message, t);
    }
}
