/*
 * Maps an ad_type code to its ProductType by scanning the enum.
 */
package com.qq.e.comm.plugin.base;

public class ProductInfoResolver {

    /** The product of an ad type, or null for an unknown type. */
    public static ProductInfo resolve(int adType, int sdkMode) {
        // Ad type 3 finds REWARD_VIDEO; 7 matches nothing and yields null.
        for (ProductType type : ProductType.values()) {
            if (type.getCode() == adType) {
                return new ProductInfo(type, sdkMode);
            }
        }
        return null;
    }
}
