package com.bytedance.ttgame.channel.pay

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.module.pay.api.ProductList
import com.bytedance.ttgame.rocketapi.pay.RocketGoods

/**
 * Goods with this goodsType are queried as subscriptions; every other type goes through the
 * regular product query.
 */
const val SUBSCRIPTION_PRODUCT = 3

private var merged1 = false
private var merged2 = false

fun mergeGoods(rocketGoods: RocketGoods, callback: () -> Unit) {
    // Both flags are cleared so this call's callback fires only after both query branches below
    // have set their flag.
    merged1 = false
    merged2 = false
    val goodsMap = rocketGoods.rocketGoods?.goods?.asSequence()?.groupBy {
        it.goodsType == SUBSCRIPTION_PRODUCT
    } ?: emptyMap()

    // Null or empty product ids are dropped. If a list ends up empty, its query is skipped and its
    // flag is set right away.
    val iapGoodsIdList = goodsMap[false]?.map {
        it.productId
    }?.filter {
        !it.isNullOrEmpty()
    } ?: emptyList()
    val subsGoodsIdList = goodsMap[true]?.map {
        it.productId
    }?.filter {
        !it.isNullOrEmpty()
    } ?: emptyList()

    // Throws if no pay service is registered.
    val payService = ModuleManager.getService(IPayService::class.java)!!

    if (iapGoodsIdList.isNotEmpty()) {
        payService.queryProductDetails(iapGoodsIdList, object : ICallback<ProductList> {
            override fun onSuccess(productList: ProductList?) {
                merged1 = true
                mergeRocketGoods(rocketGoods, productList)
                notifyResult(callback)
            }

            override fun onFailed(exception: ProductList?) {
                // 失败还是放行
                merged1 = true
                notifyResult(callback)
            }

        })
    } else {
        merged1 = true
        // With no goods of either kind, the callback runs synchronously before mergeGoods returns.
        notifyResult(callback)
    }

    if (subsGoodsIdList.isNotEmpty()) {
        payService.querySubscriptionDetails(subsGoodsIdList, object : ICallback<ProductList> {
            override fun onSuccess(productList: ProductList?) {
                merged2 = true
                mergeRocketGoods(rocketGoods, productList)
                notifyResult(callback)
            }

            override fun onFailed(exception: ProductList?) {
                // 失败还是放行
                merged2 = true
                notifyResult(callback)
            }

        })
    } else {
        merged2 = true
        notifyResult(callback)
    }
}

private fun mergeRocketGoods(rocketGoods: RocketGoods, productList: ProductList?): RocketGoods {
    for (goods in rocketGoods.rocketGoods?.goods ?: emptyList()) {
        // Goods with no matching product keep their existing price fields.
        val productInfo = productList?.productInfoList?.firstOrNull {
            it.productId == goods.productId
        } ?: continue
        goods.currencyType = productInfo.currency
        // Integer division by 10000, e.g. 4990000 becomes 499.
        goods.price = productInfo.priceAmountMicros / 10000
        goods.priceDesc = productInfo.price
    }
    return rocketGoods
}

/**
 * Runs the callback only once both query branches have reported, whether they succeeded or failed.
 */
private fun notifyResult(callback: () -> Unit) {
    if (merged1 && merged2) {
        callback()
    }
}
