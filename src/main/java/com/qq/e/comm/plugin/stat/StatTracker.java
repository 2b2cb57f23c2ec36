/*
 * Queues stat events from every report overload in one shared list. When the list reaches the
 * batch size, a copy of it is sent as a POST through NetClient. reportNow skips the queue and
 * sends a single event at once. Sending does not wait: the returned Future is ignored.
 */
package com.qq.e.comm.plugin.stat;

import android.text.TextUtils;

import com.qq.e.comm.plugin.net.NetClient;
import com.qq.e.comm.plugin.net.NetRequestTask;
import com.qq.e.comm.plugin.net.request.Request;
import com.qq.e.comm.plugin.net.request.RequestFactory;
import com.qq.e.comm.plugin.settings.SdkSettings;

import org.json.JSONArray;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps stat events in memory and posts them to the stat server (setting stat_url) as one JSON
 * array a batch of stat_batch events. With no stat_url set, events are dropped.
 */
public class StatTracker {
    /**
     * Guarded by its own monitor; events from all threads share this list.
     */
    private static final List<StatEvent> pending = new ArrayList<>();

    public static void report(int id, String traceId) {
        report(event(id, traceId, null, null, null));
    }

    public static void report(int id, String traceId, int value) {
        report(event(id, traceId, value, null, null));
    }

    public static void report(int id, String traceId, int value, Integer value2, StatParams params) {
        report(event(id, traceId, value, value2, params));
    }

    public static void report(StatEvent event) {
        // Checked before queuing, so nothing builds up while stat_url is unset.
        if (TextUtils.isEmpty(SdkSettings.getString("stat_url"))) {
            return;
        }
        List<StatEvent> batch;
        synchronized (pending) {
            pending.add(event);
            // With stat_batch 3, the third event sends all three; 0 or 1 sends every event alone;
            // the default is 20.
            if (pending.size() < SdkSettings.getInt("stat_batch", null, 20, null)) {
                return;
            }
            batch = new ArrayList<>(pending);
            // The copy is sent after the lock is released, so a send never holds up other
            // reporters.
            pending.clear();
        }
        send(batch);
    }

    /** Sends this event at once, outside any batch. */
    public static void reportNow(int id, String traceId, int value) {
        // Events already queued stay queued.
        send(Collections.singletonList(event(id, traceId, value, null, null)));
    }

    private static StatEvent event(int id, String traceId, Integer value, Integer value2, StatParams params) {
        StatEvent event = new StatEvent(id);
        event.setTraceId(traceId);
        event.put("value", value);
        event.put("value2", value2);
        event.put("params", params);
        return event;
    }

    private static void send(List<StatEvent> events) {
        String url = SdkSettings.getString("stat_url");
        // Checked again because reportNow reaches here directly and the setting may change between
        // calls.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONArray batch = new JSONArray();
        for (StatEvent event : events) {
            batch.put(event.toJson());
        }
        Request request = RequestFactory.create(url, true);
        // All events go into one JSON array body, encoded as UTF-8.
        request.setBody(batch.toString().getBytes(Charset.forName("UTF-8")));
        NetClient.getInstance().submit(request, NetRequestTask.Type.STAT);
    }
}
