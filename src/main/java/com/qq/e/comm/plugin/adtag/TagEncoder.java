/*
 * Turns a tag string into URL-safe Base64 text.
 */
package com.qq.e.comm.plugin.adtag;

import android.util.Base64;

import java.nio.charset.Charset;

public class TagEncoder {

    /** URL-safe Base64 of the tag's UTF-8 bytes, so it can stand in a query unescaped. */
    public static String encode(String tag) {
        // Example: "ab" gives "YWI", with the "=" padding dropped; a null tag throws
        // NullPointerException.
        return Base64.encodeToString(tag.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
