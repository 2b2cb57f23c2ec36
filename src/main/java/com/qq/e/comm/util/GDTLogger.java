/*
 * Warning-level logging under the fixed tag GDTLogger.
 */
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {

    public static void w(String message) {
        Log.w("GDTLogger", message);
    }
}
