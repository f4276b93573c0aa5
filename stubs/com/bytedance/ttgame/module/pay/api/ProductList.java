// Stand-in for the host SDK's store product-details answer.
package com.bytedance.ttgame.module.pay.api;

import java.util.List;

public class ProductList {
    public List<ProductInfo> productInfoList;
    /** 0, or the store's error code of a failed query. */
    public int code;
    public String message;

    public ProductList() {
    }

    public ProductList(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
