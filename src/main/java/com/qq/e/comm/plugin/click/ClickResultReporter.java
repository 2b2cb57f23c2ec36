/*
 * Once a click result exists, reports its status code in a link report, then runs the after-click
 * step for the ad whether or not a result exists. It always returns false.
 */
package com.qq.e.comm.plugin.click;

import com.qq.e.comm.plugin.base.PosInfo;
import com.qq.e.comm.plugin.base.ProductInfo;
import com.qq.e.comm.plugin.base.ProductInfoResolver;
import com.qq.e.comm.plugin.click.listener.ClickListener;
import com.qq.e.comm.plugin.env.SdkEnvironment;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.model.ClickResult;
import com.qq.e.comm.plugin.report.LinkReporter;
import com.qq.e.comm.plugin.util.AdClickUtil;

import java.util.HashMap;
import java.util.Map;

class ClickResultReporter implements ClickHandler {

    @Override
    public boolean isApplicable(ClickContext context) {
        return true;
    }

    @Override
    public boolean handle(ClickContext context, ClickListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        final AdData ad = context.ad;
        ClickResult result = context.getResult();
        if (result != null) {
            params.put("code", result.code);
            // Product info is resolved from the ad type and the current SDK mode, then bundled
            // with the placement id into PosInfo for the report.
            ProductInfo productInfo = ProductInfoResolver.resolve(ad.getAdType(),
                    SdkEnvironment.getInstance().getConfig().getSdkMode());
            PosInfo posInfo = new PosInfo(ad.getPosId(), ad.getAdType(), productInfo);
            LinkReporter.report(context.resolvedUrl, ad, posInfo, context.extras, params);
        }
        AdClickUtil.afterClick(ad);
        return false;
    }

}
