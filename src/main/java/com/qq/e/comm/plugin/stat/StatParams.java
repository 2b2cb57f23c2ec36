package com.qq.e.comm.plugin.stat;

import java.util.LinkedHashMap;

/**
 * Named values sent with a stat event.
 */
public class StatParams extends LinkedHashMap<String, Object> {
}
