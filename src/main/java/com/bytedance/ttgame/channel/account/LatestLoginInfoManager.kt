/*
 * Keeps login state for the whole process. A boolean is saved in the private SharedPreferences
 * file ttgame_prefs under one key, while latestUserInfo lives only in memory. The preferences are
 * opened on the first get or set, through the app context of IMainInternalService. That service
 * must be registered before either accessor runs, or the !! throws.
 */
package com.bytedance.ttgame.channel.account

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.ttgame.channel.utils.LoginLogger
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo
import kotlin.jvm.JvmStatic

object LatestLoginInfoManager {
    private const val KEY_GSDK_ACCOUNT_IS_LOGIN = "key_gsdk_account_is_login"
    private val ttGamePrefs: SharedPreferences by lazy {
        ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            .getSharedPreferences("ttgame_prefs", Context.MODE_PRIVATE)
    }

    const val TAG: String = "LatestLoginInfoManager"

    /**
     * Kept only in memory, so it is null again after every process restart until something assigns
     * it.
     */
    @JvmStatic
    var latestUserInfo: LatestUserInfo? = null

    @JvmStatic
    fun setGsdkAccountIsLogin(isLogin: Boolean) {
        LoginLogger.d(TAG, "setGsdkAccountIsLogin -> value:$isLogin")
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // get already sees the new value.
        ttGamePrefs.edit().putBoolean(KEY_GSDK_ACCOUNT_IS_LOGIN, isLogin).apply()
    }

    @JvmStatic
    fun getGsdkAccountIsLogin(): Boolean {
        // Returns false until a value has been stored.
        return ttGamePrefs.getBoolean(KEY_GSDK_ACCOUNT_IS_LOGIN, false)
    }
}
