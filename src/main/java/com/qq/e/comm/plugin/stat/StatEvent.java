/*
 * Gathers one event's keys in a LinkedHashMap, which keeps insertion order with id first, and
 * converts them to JSON for StatTracker.
 */
package com.qq.e.comm.plugin.stat;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stat event; null values are left out.
 */
public class StatEvent {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public StatEvent(int id) {
        values.put("id", id);
    }

    public void setTraceId(String traceId) {
        put("trace_id", traceId);
    }

    public void setDuration(long duration) {
        put("duration", duration);
    }

    public void put(String key, Object value) {
        if (value != null) {
            // A null value never removes or overwrites an earlier value for the same key.
            values.put(key, value);
        }
    }

    JSONObject toJson() {
        return new JSONObject(values);
    }
}
