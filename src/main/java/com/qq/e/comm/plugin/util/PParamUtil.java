/*
 * Detects and fills the __P__ placeholder: replace puts the URL-encoded value in every occurrence,
 * so a space becomes +.
 */
package com.qq.e.comm.plugin.util;

/**
 * The P placeholder that the ad server leaves in a click URL for the client to fill.
 */
public class PParamUtil {
    private static final String PLACEHOLDER = "__P__";

    public static boolean contains(String url) {
        // url must not be null; contains throws on null.
        return url.contains(PLACEHOLDER);
    }

    public static String replace(String url, String value) {
        return url.replace(PLACEHOLDER, UrlUtil.encode(value));
    }
}
