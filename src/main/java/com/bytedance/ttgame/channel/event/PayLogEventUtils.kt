/*
 * Records payment and simulator events under fixed event names through
 * IMainInternalService.sendLog. The pay functions go through the RocketPayInfo overload of
 * sendPayLog, which writes role, server, amount, currency, product and VIP fields into the
 * caller's JSONObject in place, so that object holds them afterwards. The simulator functions send
 * their object unchanged.
 */
@file:JvmName("PayLogEventUtils")

package com.bytedance.ttgame.channel.event

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo
import org.json.JSONObject

@JvmOverloads
fun payCall(payInfo: RocketPayInfo, extra: JSONObject = JSONObject()) {
    sendPayLog("purchase_call", payInfo, extra)
}

@JvmOverloads
fun payStartCreateOrder(payInfo: RocketPayInfo, extra: JSONObject = JSONObject()) {
    sendPayLog("start_create_order", payInfo, extra)
}

fun payCreateOrder(payInfo: RocketPayInfo, extra: JSONObject) {
    sendPayLog("create_order", payInfo, extra)
}

fun payCreateOrderFail(payInfo: RocketPayInfo, extra: JSONObject) {
    sendPayLog("create_order_fail", payInfo, extra)
}

fun payStart(payInfo: RocketPayInfo, extra: JSONObject) {
    if (isCnFlavor()) {
        extra.put("growth_deepevent", 1)
    }
    sendPayLog("start_purchase", payInfo, extra)
}

/**
 * On the CN flavor, growth_deepevent 1 is added first; success always reports error_code "0" with
 * an empty error_msg.
 */
fun paySuccess(payInfo: RocketPayInfo, extra: JSONObject) {
    if (isCnFlavor()) {
        extra.put("growth_deepevent", 1)
    }
    extra.put("error_code", "0")
    extra.put("error_msg", "")
    extra.put("duration", payInfo.duration)
    sendPayLog("purchase_success", payInfo, extra)
}

fun payFailed(payInfo: RocketPayInfo, extra: JSONObject) {
    if (isCnFlavor()) {
        extra.put("growth_deepevent", 1)
    }
    extra.put("duration", payInfo.duration)
    sendPayLog("purchase_fail", payInfo, extra)
}

fun simulatorCall(extra: JSONObject = JSONObject()) {
    sendPayLog("simulator_call", extra)
}

fun simulatorResult(extra: JSONObject) {
    sendPayLog("simulator_result", extra)
}

/**
 * Keys in extra with these names are overwritten, and if the service lookup returns null the event
 * is dropped without error.
 */
private fun sendPayLog(key: String, payInfo: RocketPayInfo, extra: JSONObject = JSONObject()) {
    extra.apply {
        put("role_id", payInfo.roleId)
        put("server_id", payInfo.serverId)
        put("amount", payInfo.amount)
        put("currency", payInfo.currency)
        put("game_product_id", payInfo.productId)
        put("channel_product_id", payInfo.productId)
        put("vip_level", payInfo.roleVipLevel)
    }
    ModuleManager.getService(IMainInternalService::class.java)?.sendLog(key, extra)
}

private fun sendPayLog(key: String, extra: JSONObject = JSONObject()) {
    // Unlike the other overload, a missing service throws a NullPointerException here because of
    // !!.
    ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(key, extra)
}
