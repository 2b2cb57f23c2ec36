/*
 * Shows a short toast from any thread by posting to the main looper; the SDK environment's context
 * is read when the Runnable runs, not when show is called.
 */
package com.qq.e.comm.plugin.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qq.e.comm.plugin.env.SdkEnvironment;

public class ToastUtil {

    public static void show(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkEnvironment.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
