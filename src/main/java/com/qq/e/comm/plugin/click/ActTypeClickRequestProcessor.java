/*
 * Refines its parent's click-URL building: after the parent's act-type step has run, a click
 * target of type 1, 2 or 3 writes its own acttype value into the URL.
 */
package com.qq.e.comm.plugin.click;

import com.qq.e.comm.plugin.model.ClickTarget;
import com.qq.e.comm.plugin.util.UrlUtil;

class ActTypeClickRequestProcessor extends ClickRequestProcessor {
    @Override
    protected String appendActType(ClickContext context, String clickUrl) {
        clickUrl = super.appendActType(context, clickUrl);
        int actType = 0;
        ClickTarget target = context.target;
        if (target != null) {
            int targetType = target.getType();
            if (targetType == 1) {
                actType = 9001;
            } else if (targetType == 2) {
                actType = 9000;
            } else if (targetType == 3) {
                actType = 9002;
            }
        }
        // Zero means there is no target or the type is unmapped, so the URL keeps whatever the
        // parent step produced.
        if (actType != 0) {
            clickUrl = UrlUtil.setParam(clickUrl, "acttype", String.valueOf(actType));
        }
        return clickUrl;
    }

}
