/*
 * Turns a game's purchase request into a server order followed by a store purchase, and relays
 * goods and product queries to the billing service. pay fills OrderParams from the RocketPayInfo
 * and the main services, then calls orderDataSource.createOrder. Only a successful order leads to
 * purchase, which hands productId and orderId to IPayService.pay. Each step first starts a monitor
 * and sends a log event, then ends the monitor and sends a success or failure event before the
 * caller's callback runs, so the log order is purchase_call, start_create_order, then create_order
 * or create_order_fail, then start_purchase and purchase_success or purchase_fail.
 */
package com.bytedance.ttgame.channel

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import com.bytedance.ttgame.channel.event.payCall
import com.bytedance.ttgame.channel.event.payCreateOrder
import com.bytedance.ttgame.channel.event.payCreateOrderFail
import com.bytedance.ttgame.channel.event.payFailed
import com.bytedance.ttgame.channel.event.payStart
import com.bytedance.ttgame.channel.event.payStartCreateOrder
import com.bytedance.ttgame.channel.event.paySuccess
import com.bytedance.ttgame.channel.pay.ActivityGoodsDataSource
import com.bytedance.ttgame.channel.pay.IActivityGoodsDataSource
import com.bytedance.ttgame.channel.pay.IOrderDataSource
import com.bytedance.ttgame.channel.pay.OrderDataSource
import com.bytedance.ttgame.channel.pay.ProductsDataSource
import com.bytedance.ttgame.channel.pay.entity.OrderParams
import com.bytedance.ttgame.channel.pay.entity.OrderResponse
import com.bytedance.ttgame.channel.pay.entity.ProductsResponse
import com.bytedance.ttgame.channel.pay.mergeGoods
import com.bytedance.ttgame.channel.pay.monitor.CreateOrderMonitor
import com.bytedance.ttgame.channel.pay.monitor.GooglePayMonitor
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.module.pay.api.ProductList
import com.bytedance.ttgame.rocketapi.pay.IPayCallback
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams
import com.bytedance.ttgame.rocketapi.pay.RocketGoods
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult
import org.json.JSONObject

/**
 * Runs the pay calls: orders on the GSDK server, purchases, rewards and product details through the
 * billing service, goods with activity prices merged from the store. The data sources are built
 * with the delegate, so they use the server URL set before AccountService.init.
 */
class TTPayDelegate {

    /**
     * One instance of each source lives as long as the delegate: fetchProducts uses this one, pay
     * uses orderDataSource, and queryGoodsWithActivity uses activityGoodsDataSource.
     */
    private val productsDataSource = ProductsDataSource()
    private val orderDataSource: IOrderDataSource = OrderDataSource()
    private val activityGoodsDataSource: IActivityGoodsDataSource = ActivityGoodsDataSource()

    /**
     * Prefetch only; ProductsDataSource logs the outcome and nothing is kept.
     */
    fun fetchProducts() {
        // Both outcomes are dropped, so a failed prefetch is never reported to any caller.
        productsDataSource.fetchProducts(object : ICallback<ProductsResponse> {
            override fun onSuccess(result: ProductsResponse?) {}

            override fun onFailed(result: ProductsResponse?) {}
        })
    }

    /**
     * Creates the order for the signed-in user, then buys it. The callback gets the server's code
     * when the order is refused, otherwise the billing result.
     */
    fun pay(activity: Activity?, payInfo: RocketPayInfo, callback: IPayCallback<RocketPayResult>?) {
        // Sent before any service lookup, so purchase_call is logged even when the order is later
        // refused.
        payCall(payInfo)
        // The !! makes pay throw before any order is sent if either service is not registered.
        val mainService = ModuleManager.getService(IMainInternalService::class.java)!!
        val sdkOpenId = ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUniqueId()
        val params = OrderParams().apply {
            this.sdkOpenId = sdkOpenId
            // Null when the main service has no sdkConfig; the tests see "bsdkintl" in the order
            // sent.
            channelId = mainService.sdkConfig?.payChannelOp
            productId = payInfo.productId
            // The server gets seconds, not milliseconds: 12_345_678 ms becomes 12_345.
            ts = System.currentTimeMillis() / 1000
            serverId = payInfo.serverId
            roleId = payInfo.roleId
            roleName = payInfo.roleName
            roleLevel = payInfo.roleLevel
            roleVipLevel = payInfo.roleVipLevel
            os = "android"
            deviceId = mainService.deviceId
            extraInfo = payInfo.extraInfo
            // The test's amount of 99 is sent as actuallyPrice 99, next to its currency "USD".
            actuallyPrice = payInfo.amount.toLong()
            actuallyCurrency = payInfo.currency
        }
        // A new monitor for each pay call; it starts before the request, so the time it reports
        // covers the server round trip.
        val createOrderMonitor = CreateOrderMonitor(payInfo.productId, sdkOpenId)
        createOrderMonitor.beginMonitorCreateOrder()
        payStartCreateOrder(payInfo)
        orderDataSource.createOrder(activity, params, object : ICallback<OrderResponse> {
            override fun onSuccess(result: OrderResponse?) {
                // An answer with no data gives a null orderId, and that null is still passed to
                // the event and to purchase.
                val orderId = result?.data?.orderId
                createOrderMonitor.monitorCreateOrderSuccess()
                payCreateOrder(payInfo, JSONObject().put("order_id", orderId))
                // The purchase starts only from here, after the server has accepted the order, and
                // it reuses the caller's callback.
                purchase(activity, payInfo, orderId, callback)
            }

            override fun onFailed(result: OrderResponse?) {
                // A null answer is reported as code -1 with an empty message. A refused order
                // keeps the server's code, such as -30101 in the tests.
                val code = result?.code ?: -1
                val msg = result?.msg ?: ""
                createOrderMonitor.monitorCreateOrderFail(code, msg)
                payCreateOrderFail(payInfo, JSONObject().put("error_code", code).put("error_msg", msg))
                // On this branch the billing service is never called, so no start_purchase event
                // and no Google Pay monitor event follow.
                callback?.onFailed(RocketPayResult.newChannelErrorPayResult(code, msg))
            }
        })
    }

    /**
     * Runs the store purchase for an order the server has already created. The monitor and the
     * events all carry orderId, so the purchase can be matched to its order.
     */
    private fun purchase(activity: Activity?, payInfo: RocketPayInfo, orderId: String?, callback: IPayCallback<RocketPayResult>?) {
        val googlePayMonitor = GooglePayMonitor(payInfo.productId, orderId)
        // uptimeMillis does not change when the wall clock is set, so duration is time actually
        // spent. For example, a start at 5_000 and an answer at 7_250 give 2_250 ms.
        val begin = SystemClock.uptimeMillis()
        googlePayMonitor.beginMonitorGooglePay()
        payStart(payInfo, JSONObject().put("order_id", orderId))
        ModuleManager.getService(IPayService::class.java)!!.pay(activity, payInfo.productId, orderId, object : IPayCallback<RocketPayResult> {
            override fun onSuccess(result: RocketPayResult) {
                // The duration is written into the caller's own payInfo on both branches, before
                // the event and before the callback.
                payInfo.duration = SystemClock.uptimeMillis() - begin
                googlePayMonitor.monitorGooglePaySuccess()
                paySuccess(payInfo, JSONObject().put("order_id", orderId))
                callback?.onSuccess(result)
            }

            override fun onFailed(result: RocketPayResult) {
                payInfo.duration = SystemClock.uptimeMillis() - begin
                googlePayMonitor.monitorGooglePayFail(result.code, result.message)
                payFailed(payInfo, JSONObject().put("order_id", orderId).put("error_code", result.code).put("error_msg", result.message))
                callback?.onFailed(result)
            }
        })
    }

    /**
     * The server's activity goods, with prices from the store filled in before the callback.
     */
    fun queryGoodsWithActivity(context: Context?, params: QueryGoodsParams?, callback: IPayCallback<RocketGoods>?) {
        // No extra map is passed. The server's goods come back through this callback, and they are
        // not the callback the caller passed in.
        activityGoodsDataSource.queryActivityGoods(context, params, null, object : ICallback<RocketGoods> {
            override fun onSuccess(result: RocketGoods) {
                // The caller is answered only when mergeGoods calls this lambda. The tests show
                // that happens once, after both store queries have answered.
                mergeGoods(result) {
                    callback?.onSuccess(result)
                }
            }

            // A failure reaches the caller unchanged, with no store lookup.
            override fun onFailed(result: RocketGoods?) {
                callback?.onFailed(result)
            }
        })
    }

    /**
     * A straight relay to the billing service. Per the tests, the list holds details only for ids
     * the store knows.
     */
    fun queryProductDetails(productIds: MutableList<String>?, callback: IQueryProductsCallback?) {
        ModuleManager.getService(IPayService::class.java)!!.queryProductDetails(productIds, object : ICallback<ProductList> {
            override fun onSuccess(productList: ProductList?) {
                callback?.onSuccess(productList)
            }

            override fun onFailed(productList: ProductList?) {
                // A null list is reported as code -1 with a null message.
                callback?.onFailed(productList?.code ?: -1, productList?.message)
            }
        })
    }

    /**
     * Per the tests, the registered callback receives purchases the store reports outside a pay
     * call.
     */
    fun registerExtraPayCallback(callback: IPayCallback<RocketPayResult>?) {
        ModuleManager.getService(IPayService::class.java)!!.registerExtraPayCallback(callback)
    }

    /**
     * Only the product id is read from payInfo. A null payInfo sends a null id.
     */
    fun receivePreregisterAwards(context: Context?, payInfo: RocketPayInfo?, callback: IPayCallback<RocketPayResult>?) {
        ModuleManager.getService(IPayService::class.java)!!.receivePreregisterAwards(context, payInfo?.productId, callback)
    }
}
