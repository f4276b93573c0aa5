/*
 * Reads and writes the minors payment limit for the current player. Each function builds a new
 * Retrofit client against ChannelConstants.GSDK_SERVER_URL, takes the player id from
 * IGameSdkConfigService.uniqueId and makes the IMinorsApi call. It then turns the outcome into
 * IMinorsCallback onSuccess or onFailed. Both functions handle results the same way and differ
 * only in the request and in what onSuccess receives.
 */
@file:JvmName("MinorsLimitImpl")

package com.bytedance.ttgame.channel.minors

import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import g.wrapper.baselib.ttnet.cw
import g.wrapper.baselib.ttnet.cz
import g.wrapper.baselib.ttnet.dt

fun setMinorLimit(country: String, serverId: String, content: String, callback: IMinorsCallback?) {
    // The !! lookups throw a NullPointerException at once if either service is absent, before any
    // request is made.
    val minorsApi = ModuleManager.getService(IRetrofitService::class.java)!!
        .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
        .create(IMinorsApi::class.java)

    val uid = ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId

    minorsApi.setMinorsLimit(country, uid, serverId, content)
        .a(object : cz<MinorsLimitResponse> {
            // The Throwable override reports code -1 with the error's localized message, which is
            // null when error is null.
            override fun a(call: cw<MinorsLimitResponse>?, error: Throwable?) {
                callback?.onFailed(-1, error?.localizedMessage)
            }

            override fun a(
                call: cw<MinorsLimitResponse>?,
                response: dt<MinorsLimitResponse>?
            ) {
                val body = response?.f()
                // A null body, or one failing isSuccess, counts as failure; without a body, the
                // code falls back to -1 and the message to "unknown message".
                if (body != null && body.isSuccess()) {
                    // Setting the limit carries no payload, so onSuccess gets null.
                    callback?.onSuccess(null)
                } else {
                    val code = body?.code ?: -1
                    val message = body?.message ?: "unknown message"
                    callback?.onFailed(code, message)
                }
            }
        })
}

fun getMinorLimit(country: String, serverId: String, callback: IMinorsCallback?) {
    val minorsApi =
        ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(IMinorsApi::class.java)

    val uid = ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId
    minorsApi.getMinorsLimit(country, uid, serverId)
        .a(object : cz<MinorsLimitResponse> {
            override fun a(call: cw<MinorsLimitResponse>?, error: Throwable?) {
                callback?.onFailed(-1, error?.localizedMessage)
            }

            override fun a(
                call: cw<MinorsLimitResponse>?,
                response: dt<MinorsLimitResponse>?
            ) {
                val body = response?.f()
                if (body != null && body.isSuccess()) {
                    // The data string from the reply is handed to onSuccess.
                    callback?.onSuccess(body.data)
                } else {
                    val code = body?.code ?: -1
                    val message = body?.message ?: "unknown message"
                    callback?.onFailed(code, message)
                }
            }
        })
}
