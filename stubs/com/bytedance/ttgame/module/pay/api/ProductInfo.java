// Stand-in for the host SDK's store product details of one product.
package com.bytedance.ttgame.module.pay.api;

public class ProductInfo {
    public String productId;
    public String currency;
    /** Price in millionths of the currency unit. */
    public long priceAmountMicros;
    /** Formatted price, e.g. "$0.99". */
    public String price;
}
