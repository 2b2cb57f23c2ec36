/*
 * Base for click handlers: the chain's calls store the click and the listener in fields, and the
 * subclass's isReady or startHandling then reads them from there. tryLaunch posts a confirmation
 * dialog to the main thread. The dialog's confirming button calls fallbackHandle on the handler
 * passed in.
 */
package com.qq.e.comm.plugin.click;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.plugin.click.listener.ClickListener;

/**
 * A handler that keeps the click it checks and can ask the user before it launches another app.
 */
abstract class AbstractClickHandler implements ClickHandler {
    /**
     * Overwritten on every isApplicable and handle call, so an instance serves one click at a
     * time.
     */
    protected ClickContext context;
    protected ClickListener listener;

    @Override
    public boolean isApplicable(ClickContext context) {
        this.context = context;
        return isReady();
    }

    @Override
    public boolean handle(ClickContext context, ClickListener listener) {
        this.context = context;
        this.listener = listener;
        return startHandling();
    }

    protected abstract boolean isReady();

    protected abstract boolean startHandling();

    protected abstract boolean fallbackHandle();

    /** True when the click came from an Activity that can still show a dialog. */
    protected boolean isAvailable() {
        // The instanceof test also guards the cast in tryLaunch, which throws ClassCastException
        // when activity is not an Activity.
        return context.activity instanceof Activity && !((Activity) context.activity).isFinishing();
    }

    /** Asks on the main thread whether to open appName; confirming runs the handler's fallbackHandle. */
    protected boolean tryLaunch(final String appName, final AbstractClickHandler handler) {
        final Activity activity = (Activity) context.activity;
        // Returns whether the post was queued, not whether the user confirmed; the dialog is built
        // on the main thread, which Android requires for UI.
        return new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("即将离开当前应用，打开“" + appName + "”")
                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs on the handler passed in, which may differ from this one;
                                // the cancel button only dismisses the dialog.
                                handler.fallbackHandle();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }
}
