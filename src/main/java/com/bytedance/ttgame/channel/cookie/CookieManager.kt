/*
 * Reads and updates the account's cookie switch on the server and reports each outcome to an
 * optional ICallback as a CookieResult. Both methods first check that IGameSdkConfigService has a
 * non-empty uniqueId. They then build a map with the access token and send it through a CookieApi
 * created from one shared retrofit. Code 0 goes to onSuccess and any other parsed code to
 * onFailed; an unparsed reply gives -1, and a Throwable gives ERROR_NETWORK.
 */
package com.bytedance.ttgame.channel.cookie

import android.content.Context
import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.channel.account.ErrorConstants
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.rocketapi.account.CookieResult
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import g.tt_sdk_account.AccountLog
import g.wrapper.baselib.ttnet.cw
import g.wrapper.baselib.ttnet.cz
import g.wrapper.baselib.ttnet.dt

object CookieManager {

    private const val TAG = "CookieManager"

    /**
     * Built on first use, so IRetrofitService must be registered by then; every later call reuses
     * this instance bound to GSDK_SERVER_URL.
     */
    private val retrofit: IRetrofit by lazy {
        ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
    }

    /**
     * 查询账号Cookie开关状态
     */
    fun queryCookieSwitchStatus(callback: ICallback<CookieResult>?) {
        AccountLog.d(TAG, "queryCookieSwitchStatus()")
        val uniqueId: String? = ModuleManager.getService(IGameSdkConfigService::class.java)?.uniqueId
        // A null or empty uniqueId counts as not logged in: the callback gets NOT_LOGIN with a
        // localized message and no request is sent. IMainInternalService must be registered here,
        // or the !! throws.
        uniqueId?.takeIf { it.isNotEmpty() } ?: kotlin.run {
            AccountLog.d(TAG, "queryCookieSwitchStatus -> onFailure, errorMsg: not login")
            val appContext: Context = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            callback?.onFailed(CookieResult(ErrorConstants.NOT_LOGIN, appContext.getString(R.string.gsdk_account_switch_login_toast_not_login)))
            return
        }
        var params = HashMap<String, Any>()
        // A missing service or token puts an empty string in the map instead of failing here.
        params["access_token"] = ModuleManager.getService(IGameSdkConfigService::class.java)?.accessToken ?: ""
        params["param_name"] = "cookie_switch"
        val call = retrofit.create(CookieApi::class.java).queryCookieSwitchStatus(true, params)
        // Of the two overrides of a, one receives a response and the other a Throwable; each path
        // calls the callback exactly once.
        call.a(object : cz<CookieInfo> {
            override fun a(call: cw<CookieInfo>?, response: dt<CookieInfo>?) {
                AccountLog.d(TAG, "queryCookieSwitchStatus -> onResponse, body:${response?.f()}, log_id:${response?.f()?.logId}")
                // Only a non-null response whose e() is true and whose f() is non-null is parsed;
                // any other reply gets code -1 and message fail.
                if (response != null && response.e() && response.f() != null) {
                    val cookieInfo = response.f()!!
                    // For example, code 0 with status 1 gives onSuccess with true, while code 5
                    // passes the server's code and message to onFailed.
                    if (cookieInfo.code == 0) {
                        callback?.onSuccess(cookieInfo.toCookieResult())
                    } else {
                        callback?.onFailed(cookieInfo.toCookieResult())
                    }
                    return
                }
                callback?.onFailed(CookieResult(-1, "fail"))
            }

            override fun a(call: cw<CookieInfo>?, t: Throwable?) {
                AccountLog.d(TAG, "queryCookieSwitchStatus -> onFailure, errorMsg:$t")
                callback?.onFailed(CookieResult(ErrorConstants.ERROR_NETWORK, t?.message))
            }
        })
    }

    /**
     * 更新账号Cookie开关状态
     */
    fun modifyCookieSwitchStatus(status: Boolean, callback: ICallback<CookieResult>?) {
        AccountLog.d(TAG, "modifyCookieSwitchStatus(status=$status)")
        val uniqueId: String? = ModuleManager.getService(IGameSdkConfigService::class.java)?.uniqueId
        // Same login guard as the query, with the same NOT_LOGIN result.
        uniqueId?.takeIf { it.isNotEmpty() } ?: kotlin.run {
            AccountLog.d(TAG, "modifyCookieSwitchStatus -> onFailure, errorMsg: not login")
            val appContext: Context = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            callback?.onFailed(CookieResult(ErrorConstants.NOT_LOGIN, appContext.getString(R.string.gsdk_account_switch_login_toast_not_login)))
            return
        }
        var params = HashMap<String, Any>()
        params["access_token"] = ModuleManager.getService(IGameSdkConfigService::class.java)?.accessToken ?: ""
        // The Boolean is sent as 1 or 0, and toCookieResult reads 1 back as true.
        params["cookie_switch"] = if (status) 1 else 0
        params["param_name"] = "cookie_switch"
        val call = retrofit.create(CookieApi::class.java).modifyCookieSwitchStatus(true, params)
        call.a(object : cz<CookieInfo> {
            override fun a(call: cw<CookieInfo>?, response: dt<CookieInfo>?) {
                AccountLog.d(TAG, "modifyCookieSwitchStatus -> onResponse, body:${response?.f()}, log_id:${response?.f()?.logId}")
                // Reply handling matches the query: code 0 reaches onSuccess, other codes reach
                // onFailed, and an unparsed reply gives -1.
                if (response != null && response.e() && response.f() != null) {
                    val cookieInfo = response.f()!!
                    if (cookieInfo.code == 0) {
                        callback?.onSuccess(cookieInfo.toCookieResult())
                    } else {
                        callback?.onFailed(cookieInfo.toCookieResult())
                    }
                    return
                }
                callback?.onFailed(CookieResult(-1, "fail"))
            }

            override fun a(call: cw<CookieInfo>?, t: Throwable?) {
                AccountLog.d(TAG, "modifyCookieSwitchStatus -> onFailure, errorMsg:$t")
                // t may be null, and then the message passed with ERROR_NETWORK is null too.
                callback?.onFailed(CookieResult(ErrorConstants.ERROR_NETWORK, t?.message))
            }
        })

    }
}
