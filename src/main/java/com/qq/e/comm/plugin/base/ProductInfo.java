/*
 * Immutable pair of a product type and an SDK mode value.
 */
package com.qq.e.comm.plugin.base;

public class ProductInfo {
    public final ProductType type;
    public final int sdkMode;

    public ProductInfo(ProductType type, int sdkMode) {
        this.type = type;
        this.sdkMode = sdkMode;
    }
}
