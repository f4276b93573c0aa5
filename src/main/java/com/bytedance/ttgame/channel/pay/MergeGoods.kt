/*
 * Fills the price fields of a RocketGoods list from the store's product details, then runs a
 * callback. Goods are split into subscriptions (goodsType 3) and the rest, and the non-empty
 * product ids of each group are queried through IPayService in two separate requests. Each
 * successful answer is written into the matching goods in place. A failed answer or an empty group
 * still counts as done, so the callback runs once both groups have finished either way.
 */
package com.bytedance.ttgame.channel.pay

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.module.pay.api.ProductList
import com.bytedance.ttgame.rocketapi.pay.RocketGoods

const val SUBSCRIPTION_PRODUCT = 3

fun mergeGoods(rocketGoods: RocketGoods, callback: () -> Unit) {
    // Each call has its own flags, so its callback fires once, only after both of its query
    // branches below have merged and set their flag. The branches may answer on different threads,
    // so a flag is set and both are checked under the call's lock.
    var iapMerged = false
    var subsMerged = false
    val lock = Any()
    // Keys are true for subscription goods and false for all others. A key is absent when no goods
    // fall in that group, and a null goods list gives an empty map.
    val goodsMap = rocketGoods.rocketGoods?.goods?.asSequence()?.groupBy {
        it.goodsType == SUBSCRIPTION_PRODUCT
    } ?: emptyMap()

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

    // If getService returns null, the !! throws here before any query is sent, and the callback
    // never runs.
    val payService = ModuleManager.getService(IPayService::class.java)!!

    if (iapGoodsIdList.isNotEmpty()) {
        payService.queryProductDetails(iapGoodsIdList, object : ICallback<ProductList> {
            override fun onSuccess(productList: ProductList?) {
                mergeRocketGoods(rocketGoods, productList)
                synchronized(lock) { iapMerged = true; notifyResult(iapMerged, subsMerged, callback) }
            }

            override fun onFailed(productList: ProductList?) {
                // 失败还是放行
                synchronized(lock) { iapMerged = true; notifyResult(iapMerged, subsMerged, callback) }
            }

        })
    } else {
        // With no ids to query, this group counts as done at once, so if both groups are empty the
        // callback runs synchronously inside this call.
        synchronized(lock) { iapMerged = true; notifyResult(iapMerged, subsMerged, callback) }
    }

    if (subsGoodsIdList.isNotEmpty()) {
        payService.querySubscriptionDetails(subsGoodsIdList, object : ICallback<ProductList> {
            override fun onSuccess(productList: ProductList?) {
                mergeRocketGoods(rocketGoods, productList)
                synchronized(lock) { subsMerged = true; notifyResult(iapMerged, subsMerged, callback) }
            }

            override fun onFailed(productList: ProductList?) {
                // 失败还是放行
                synchronized(lock) { subsMerged = true; notifyResult(iapMerged, subsMerged, callback) }
            }

        })
    } else {
        synchronized(lock) { subsMerged = true; notifyResult(iapMerged, subsMerged, callback) }
    }
}

/**
 * Goods whose productId has no match keep their old values, and so do all goods when productList
 * or its info list is null. The same RocketGoods instance is returned.
 */
private fun mergeRocketGoods(rocketGoods: RocketGoods, productList: ProductList?): RocketGoods {
    for (goods in rocketGoods.rocketGoods?.goods ?: emptyList()) {
        val productInfo = productList?.productInfoList?.firstOrNull {
            it.productId == goods.productId
        } ?: continue
        goods.currencyType = productInfo.currency
        // With the amount in millionths of the currency unit, dividing by 10,000 gives hundredths:
        // 1,990,000 becomes 199.
        goods.price = productInfo.priceAmountMicros / 10000
        goods.priceDesc = productInfo.price
    }
    return rocketGoods
}

private fun notifyResult(iapMerged: Boolean, subsMerged: Boolean, callback: () -> Unit) {
    if (iapMerged && subsMerged) {
        callback()
    }
}
