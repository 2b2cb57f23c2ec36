/*
 * Edits query parameters by regex on the raw URL text: setParam tries replaceParam and falls back
 * to appendParam; hasParamValue and isSpecialUrl parse with Android's Uri, and encode gives
 * form-encoded UTF-8.
 */
package com.qq.e.comm.plugin.util;

import android.net.Uri;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query parameter edits on URLs; values are written as given.
 */
public class UrlUtil {

    /** Replaces the parameter where it is there, else adds it. */
    public static String setParam(String url, String name, String value) {
        Pair<Boolean, String> replaced = replaceParam(url, name, value);
        return replaced.first ? replaced.second : appendParam(url, name, value);
    }

    public static String appendParam(String url, String name, String value) {
        // Uses ? when the URL has none, else &; the text is appended at the very end, so a URL
        // with a # fragment gets the parameter after the fragment.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + name + "=" + value;
    }

    /** Whether the parameter was there, and the URL with its value replaced. */
    public static Pair<Boolean, String> replaceParam(String url, String name, String value) {
        // Matches ? or & then the quoted name and =, then the value up to the next & or #; group 1
        // keeps the prefix. E.g. name appid in x?a=1&appid=b#f matches &appid=b.
        Matcher matcher = Pattern.compile("([?&]" + Pattern.quote(name) + "=)[^&#]*").matcher(url);
        if (!matcher.find()) {
            return new Pair<>(false, url);
        }
        // replaceAll rewrites every occurrence of the parameter, and quoteReplacement keeps a $ or
        // \ in value literal.
        return new Pair<>(true, matcher.replaceAll("$1" + Matcher.quoteReplacement(value)));
    }

    public static boolean hasParamValue(String url, String name, String value) {
        // value must not be null; a parameter that is absent gives false.
        return value.equals(Uri.parse(url).getQueryParameter(name));
    }

    /** True for any URL that is not http or https. */
    public static boolean isSpecialUrl(String url) {
        // A URL with no scheme, such as a relative path, has a null scheme and so counts as
        // special.
        String scheme = Uri.parse(url).getScheme();
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    public static String encode(String value) {
        try {
            // UTF-8 is a charset every Java runtime supports, so the catch only rethrows; spaces
            // become +.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
