// Stand-in for the host SDK's store product-details answer.
package com.bytedance.ttgame.module.pay.api;

import java.util.List;

public class ProductList {
    public List<ProductInfo> productInfoList;

    public ProductList() {
    }

    public ProductList(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
