/*
 * Joins a scene and a tag with a colon and encodes the result.
 */
package com.qq.e.comm.plugin.adtag.param;

import com.qq.e.comm.plugin.adtag.TagEncoder;

public class TagPValueProvider {

    /** The P value: the scene and the tag, encoded together. */
    public static String get(String tag, String scene) {
        // A null tag becomes empty, so scene "s1" encodes "s1:".
        return TagEncoder.encode(scene + ":" + (tag == null ? "" : tag));
    }
}
