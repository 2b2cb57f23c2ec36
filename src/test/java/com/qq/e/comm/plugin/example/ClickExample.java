/*
 * Plays the host app's side of a click under Robolectric: start builds an Activity, installs the
 * listed packages, initialises SdkEnvironment and fills a ClickContext; click dispatches it, waits
 * on the BACKGROUND pool through finish, confirms any dialog and collects the listener calls, the
 * next started Intent and the latest toast as lines. ClickDispatcherTest calls start, click and
 * finish directly, and run prints the lines for one input file.
 */
package com.qq.e.comm.plugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.qq.e.comm.plugin.base.ProductType;
import com.qq.e.comm.plugin.click.ClickContext;
import com.qq.e.comm.plugin.click.ClickDispatcher;
import com.qq.e.comm.plugin.click.listener.ClickListener;
import com.qq.e.comm.plugin.env.SdkEnvironment;
import com.qq.e.comm.plugin.model.AcrInfo;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.model.ClickTarget;
import com.qq.e.comm.plugin.util.ThreadPools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The host's part of a click, run under Robolectric on an input file:
 * mvn -q test -Dtest=ClickExample -Dinput=example/click.json
 * The input holds "settings" (the SDK's settings), "apps" (installed packages), "ad" (the ad's
 * JSON) and "context" (ClickContext fields by name; "activity": false clicks from the application).
 */
@RunWith(RobolectricTestRunner.class)
public class ClickExample {

    @Test
    public void run() throws Exception {
        // The path comes from the input system property; without it Paths.get throws.
        String input = new String(Files.readAllBytes(Paths.get(System.getProperty("input"))), StandardCharsets.UTF_8);
        for (String line : click(new JSONObject(input))) {
            System.out.println(line);
        }
    }

    /** Dispatches the input's click and returns what the listener, the started Intent and the toast got. */
    public static List<String> click(JSONObject input) throws Exception {
        ClickContext context = start(input);
        // Synchronised because listener calls may come from pool threads while this thread reads.
        List<String> out = Collections.synchronizedList(new ArrayList<String>());
        // Counted before dispatch, so finish waits for this chain's one task; a dispatch that puts
        // no task on BACKGROUND makes finish wait its full 15 seconds.
        long chains = ThreadPools.BACKGROUND.getCompletedTaskCount() + 1;
        if (input.getJSONObject("context").optBoolean("deferred")) {
            ClickDispatcher.dispatchDeferred(context, listener(out));
        } else {
            ClickDispatcher.dispatch(context, listener(out));
        }
        finish(chains);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog left showing is answered with its positive button, and the main looper runs
        // again so what that button posts also reaches out.
        if (dialog != null && dialog.isShowing()) {
            out.add("dialog " + shadowOf(dialog).getMessage());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reads and removes the oldest Intent not yet taken from the shadow application.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null) {
            out.add("intent " + intent.getAction() + " " + intent.getData() + " " + intent.getPackage());
        }
        // ShadowToast keeps the latest toast for the whole test, so a toast from an earlier click
        // in the same test is reported again.
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.add("toast " + ShadowToast.getTextOfLatestToast());
        }
        return out;
    }

    /** The host's start: an Activity, the installed apps, the SDK's init, and the click's context. */
    public static ClickContext start(JSONObject input) throws Exception {
        // setup() takes the Activity through create, start and resume, so the click comes from a
        // resumed Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONArray apps = input.optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = apps.getJSONObject(i).getString("package");
            // version defaults to 0 when absent.
            app.versionCode = apps.getJSONObject(i).optInt("version");
            shadowOf(activity.getPackageManager()).installPackage(app);
        }
        // optJSONObject gives null when the input has no settings.
        SdkEnvironment.getInstance().init(activity, input.optJSONObject("settings"));

        JSONObject fields = input.getJSONObject("context");
        ClickContext context = new ClickContext();
        context.ad = new AdData(input.getJSONObject("ad"));
        // activity false puts the Application in the activity field instead.
        context.activity = fields.optBoolean("activity", true) ? activity : activity.getApplication();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = fields.get(key);
            // target, acrInfo and productType need their own types; activity and deferred are not
            // fields; every other key must name a public ClickContext field whose type takes the
            // JSON value, e.g. clickArea 4 as an Integer, else reflection throws.
            if (key.equals("target")) {
                context.target = new ClickTarget((JSONObject) value);
            } else if (key.equals("acrInfo")) {
                context.acrInfo = new AcrInfo((String) value);
            } else if (key.equals("productType")) {
                context.productType = ProductType.valueOf((String) value);
            } else if (!key.equals("activity") && !key.equals("deferred")) {
                Field field = ClickContext.class.getField(key);
                field.set(context, value);
            }
        }
        return context;
    }

    /** Waits until the pool has completed this many chains, then lets the main thread show what they posted. */
    public static void finish(long chains) throws InterruptedException {
        // Polls up to 300 times at 50 ms, 15 seconds, then runs the main looper either way.
        for (int i = 0; i < 300 && ThreadPools.BACKGROUND.getCompletedTaskCount() < chains; i++) {
            Thread.sleep(50);
        }
        // Runs what the chains posted to the main thread, such as ToastUtil.show's Runnable.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A listener that writes each call it gets, with its first argument. */
    private static ClickListener listener(final List<String> out) {
        return (ClickListener) Proxy.newProxyInstance(ClickListener.class.getClassLoader(),
                new Class<?>[] {ClickListener.class}, (proxy, method, args) -> out.add(method.getName() + " " + args[0]));
    }
}
