/*
 * Immutable holder of a position id, an ad type and a product, for LinkReporter.
 */
package com.qq.e.comm.plugin.base;

/**
 * The ad position a report is about.
 */
public class PosInfo {
    public final String posId;
    public final int adType;
    /**
     * May be null, as ProductInfoResolver returns for unknown ad types; LinkReporter then omits
     * the product fields.
     */
    public final ProductInfo productInfo;

    public PosInfo(String posId, int adType, ProductInfo productInfo) {
        this.posId = posId;
        this.adType = adType;
        this.productInfo = productInfo;
    }
}
