package com.bytedance.ttgame.channel

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.rocketapi.pay.IPayCallback
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams
import com.bytedance.ttgame.rocketapi.pay.RocketGoods
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult

class TTPayDelegate {
    fun fetchProducts() {}
    fun pay(activity: Activity?, payInfo: RocketPayInfo, callback: IPayCallback<RocketPayResult>?) {}
    fun queryGoodsWithActivity(context: Context?, params: QueryGoodsParams?, callback: IPayCallback<RocketGoods>?) {}
    fun queryProductDetails(productIds: MutableList<String>?, callback: IQueryProductsCallback?) {}
    fun registerExtraPayCallback(callback: IPayCallback<RocketPayResult>?) {}
    fun receivePreregisterAwards(context: Context?, payInfo: RocketPayInfo?, callback: IPayCallback<RocketPayResult>?) {}
}
