/*
 * Debug-logs any value under a tag; a null value logs as the text null.
 */
package com.qq.e.comm.plugin.util;

import android.util.Log;

public class DebugTrace {

    public static void log(String tag, Object value) {
        Log.d(tag, String.valueOf(value));
    }
}
