/*
 * Picks one scene's developer ext object out of an ad's ext info.
 */
package com.qq.e.comm.plugin.base;

import org.json.JSONObject;

public class DevExtUtil {

    /** The developer's ext info for a scene, from extInfo's "dev_ext" keyed by scene, as JSON; or null. */
    public static String build(JSONObject extInfo, int scene) {
        JSONObject byScene = extInfo == null ? null : extInfo.optJSONObject("dev_ext");
        // Scene 2 reads dev_ext["2"]; an entry there that is not an object yields null, as a
        // missing one does.
        JSONObject devExt = byScene == null ? null : byScene.optJSONObject(String.valueOf(scene));
        return devExt == null ? null : devExt.toString();
    }
}
