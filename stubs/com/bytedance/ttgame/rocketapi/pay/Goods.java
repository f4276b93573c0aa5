// Stand-in for the host SDK's goods item.
package com.bytedance.ttgame.rocketapi.pay;

public class Goods {
    /** 3 marks a subscription product. */
    public int goodsType;
    public String productId;
    public String currencyType;
    /** Store price in 1/100 of the currency unit (store micros / 10000). */
    public long price;
    public String priceDesc;

    @Override
    public String toString() {
        return "Goods{productId=" + productId + ", goodsType=" + goodsType + ", currencyType=" + currencyType
                + ", price=" + price + ", priceDesc=" + priceDesc + "}";
    }
}
