/*
 * Implements the account service interface by routing configuration, login, binding, payment,
 * age-gate and cookie calls to a LoginDelegate, a TTPayDelegate and module services looked up
 * through ModuleManager. init must run first: it stores the context, registers with EventBus,
 * resolves the cloud and database services, converts the channel config into a ToutiaoConfig and
 * then builds both delegates. Later calls go through the safe-call operator, so they do nothing
 * while a delegate is still null. Most login entry points share a pattern: adjust the UI flag and
 * login id on IGameSdkConfigService, send login-call events (plus an extra event on the "bsdk" and
 * "bsdkintl" channels), then forward to the delegate. Guarded operations check isLogin first and
 * report ErrorConstants.NOT_LOGIN with "please login".
 */
package com.bytedance.ttgame.module.account

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.channel.AccountConfig
import com.bytedance.ttgame.channel.LoginDelegate
import com.bytedance.ttgame.channel.TTPayDelegate
import com.bytedance.ttgame.channel.ToutiaoConfig
import com.bytedance.ttgame.channel.account.AccountLoader
import com.bytedance.ttgame.channel.account.ErrorConstants
import com.bytedance.ttgame.channel.account.LatestLoginInfoManager
import com.bytedance.ttgame.channel.account.SdkUserInfo
import com.bytedance.ttgame.channel.account.api.LoginApi
import com.bytedance.ttgame.channel.account.pojo.QuerySdkOpenIdResponse
import com.bytedance.ttgame.channel.cookie.CookieManager
import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.channel.utils.AccountUtil
import com.bytedance.ttgame.channel.utils.LoginLogger
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.database.api.ConnectInfoData
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.module.pay.api.PayConfig
import com.bytedance.ttgame.rocketapi.IRocketApi
import com.bytedance.ttgame.rocketapi.account.AgeGateResult
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult
import com.bytedance.ttgame.rocketapi.account.CookieResult
import com.bytedance.ttgame.rocketapi.account.ExtraBindData
import com.bytedance.ttgame.rocketapi.account.ExtraData
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult
import com.bytedance.ttgame.rocketapi.account.ReleaseResult
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback
import com.bytedance.ttgame.rocketapi.pay.IPayCallback
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams
import com.bytedance.ttgame.rocketapi.pay.RocketGoods
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.google.gson.Gson

import g.tt_sdk_account.GoogleLoginService
import g.tt_sdk_account.SdkServiceManager
import g.tt_sdk_account.AccountEventTracker
import g.tt_sdk_account.LoginPlatformUtil
import g.base.PreferenceUtil
import g.wrapper.baselib.ttnet.Call
import g.wrapper.baselib.ttnet.Callback
import g.wrapper.baselib.ttnet.SsResponse

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountService : IAccountService {
    /**
     * Assigned at the start of init; reading it earlier throws, and isBsdkChannel and initPay both
     * read it.
     */
    lateinit var app: Context
    /**
     * Stays null until initPay runs, so every pay, goods and product call before that does
     * nothing.
     */
    var mPayDelegate: TTPayDelegate? = null

    /**
     * Created in initAccount; until then isLogin, isCanAutoLoginNoUI and queryAgeGateStatus return
     * false and bindUser returns -1.
     */
    var loginDelegate : LoginDelegate? = null

    /**
     * Filled by the JSON round trip in init; its account and pay sections feed initAccount and
     * initPay.
     */
    lateinit var toutiaoConfig: ToutiaoConfig

    /**
     * Reads mPayDelegate when the runnable executes, not when it is posted, so a delegate created
     * during the delay is still used.
     */
    var queryProducts = Runnable {
        mPayDelegate?.fetchProducts()
    }

    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread calls
     * initOnHomeActivity.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    lateinit var cloudService: ICloudService
    lateinit var dbService: IDatabaseService

    /**
     * Order matters: app is set before initAccount because the environment check reads it, and
     * dbService is set before initAccount because deleteAccounts uses it.
     */
    override fun init(app: Context) {
        this.app = app
        // The registration check keeps a second init call from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Both lookups use !!, so init throws if either module is not registered.
        cloudService = ModuleManager.getService(ICloudService::class.java)!!
        dbService = ModuleManager.getService(IDatabaseService::class.java)!!
        // The channel config is serialized and parsed back as ToutiaoConfig, so only fields whose
        // JSON names match carry over; the rest keep ToutiaoConfig's defaults.
        var gson = Gson()
        // Converts the generic channel config into the Toutiao-specific config
        toutiaoConfig = gson.fromJson(
            gson.toJson(ModuleManager.getService(IMainInternalService::class.java)!!.channelConfig),
            ToutiaoConfig::class.java
        )
        initAccount(toutiaoConfig.account)
        initPay(toutiaoConfig.pay)
    }

    override fun initAfterDidReady(app: Context, did: String) {

    }

    /**
     * Copies each platform id and key from AccountConfig into a TTAccountConfig, initializes
     * ITTAccountService with it, then creates the LoginDelegate before touching stored accounts.
     */
    private fun initAccount(config: AccountConfig) {
        var ttUserConfig = TTAccountConfig.Builder()
            .setGoogleAppId(config.googleAppId)
            .setGoogleWebAppId(config.googleWebAppId)
            .setLineChannelId(config.lineChannelId)
            .setGooglePlatFormId(config.googlePlatFormId)
            .setFacebookPlatFormId(config.facebookPlatFormId)
            .setKakaoPlatFormId(config.kakaoPlatFormId)
            .setVkPlatFormId(config.vkPlatFormId)
            .setLinePlatFormId(config.linePlatFormId)
            .setFacebook_friend_permission(config.isFacebook_friend_permission)
            .setSort(config.sort)
            .setTwitterPlatFormId(config.twitterPlatFormId)
            .setTwitterKey(config.twitterKey)
            .setTwitterSecret(config.twitterSecret)
            .build()
        ModuleManager.getService(ITTAccountService::class.java)!!.init(ttUserConfig)
        loginDelegate = LoginDelegate()
        // Stored accounts are dropped when the SDK environment changed
        if (AccountUtil.isEnvironmentChanged(
                ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig,
                app
            )
        ) {
            // deleteAccounts works on a background thread, so initAccount returns before the
            // stored history is cleared.
            deleteAccounts()
        } else {
            // With an unchanged environment the stored latest-user info is refreshed instead of
            // wiped.
            updateLatestAccountInfo()
        }
    }

    private fun updateLatestAccountInfo() {
        LoginLogger.d(TAG, "updateLatestAccountInfo")
        AccountLoader.updateLatestUserInfo()
    }

    /**
     * Runs on AsyncTask's shared thread pool because the history is read through the DAO's
     * blocking thread query. A null or empty history skips the loop, but the logged-in flag is
     * still cleared.
     */
    private fun deleteAccounts() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val historyAccount = dbService.getUserInfoDao().historyAccountByThread
            if (null != historyAccount && historyAccount.size > 0) {
                for (userInfoData in historyAccount) {
                    dbService.getUserInfoDao().deleteAccount(userInfoData)
                }
            }
            // With this flag false, getLatestUserInfoSync returns an empty LatestUserInfo.
            LatestLoginInfoManager.setGsdkAccountIsLogin(false)
        }
    }

    /**
     * The pay module is initialized with the stored context before the delegate exists, so app
     * must already be set.
     */
    private fun initPay(config: PayConfig) {
        ModuleManager.getService(IPayService::class.java)!!.init(app, config)
        mPayDelegate = TTPayDelegate()
    }

    /**
     * The context argument is ignored; the value always comes from
     * IGameSdkConfigService.getUniqueId.
     */
    override fun getSdkOpenId(app: Context?): String {
        return ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUniqueId()
    }

    override fun login(
        context: Activity?,
        callback: IAccountCallback<UserInfoResult>?
    ) {

        // A uiFlag of 1 marks a login with UI; the no-UI entry points set 0 instead.
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.uiFlag = 1

        // The duplicate guard applies only on the "bsdk" channels, and only when auto login is
        // possible and a login is already running. It returns without calling the callback.
        if (isBsdkChannel()){
            if (isCanAutoLoginNoUI() && ModuleManager.getService(IGameSdkConfigService::class.java)!!.isLogining) {
                LoginLogger.d(TAG, "login -> duplicate login operation")
                return
            }
        }

        AppLogEventUtils.sendLoginCall()
        if (isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        }

        // The wrapper requires a non-null callback once the delegate reports, because both
        // branches use callback!!.
        val loginCallback = object : IAccountCallback<UserInfoResult> {
            override fun onSuccess(result: UserInfoResult?) {
                callback!!.onSuccess(result)
            }

            override fun onFailed(err: UserInfoResult?) {
                callback!!.onFailed(err)
                // The caller is notified before the preference write. Any failure code other than
                // ERROR_NETWORK clears is_auto_login, while a network error, a null err or a null
                // context leaves it as it was.
                if (null != err) {
                    if (err.code != ErrorConstants.ERROR_NETWORK && null != context) {
                        PreferenceUtil.putBoolean(
                            "is_auto_login", false, context.applicationContext
                        )
                    }
                }
            }
        }

        loginDelegate?.login(context, loginCallback)
    }

    /**
     * Re-reads the channel from IRocketApi on every call and matches only the exact strings "bsdk"
     * and "bsdkintl".
     */
    private fun isBsdkChannel(): Boolean{
        val channel = ModuleManager.getService(IRocketApi::class.java)!!.getChannelOp(app)
        return channel in listOf("bsdk", "bsdkintl")
    }

    override fun logout(
        context: Context?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        // When logged out, the callback gets NOT_LOGIN and no logout request is made.
        if (!isLogin()) {
            val cancel = UserInfoResult()
            cancel.code = ErrorConstants.NOT_LOGIN
            cancel.message = "please login"
            if (callback != null) {
                callback.onFailed(cancel)
            }
            return
        }
        val accountLoader = AccountLoader()
        // channel_id is added only when sdkConfig exists; otherwise the logout request carries an
        // empty map.
        val map: HashMap<String, Any> = HashMap()
        if (ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig != null) {
            map["channel_id"] =
                if (ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig != null)
                    ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channelOp
                else "bsdkintl"
        }
        accountLoader.logout(context, map, callback)
        // The Google sign-out is triggered right after the logout request starts, without waiting
        // for its callback. It happens only on "bsdkintl" and only when a GoogleLoginService is
        // registered.
        if (ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig != null
            && ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channelOp == "bsdkintl"
        ) {
            val googleService = SdkServiceManager.getService(
                GoogleLoginService::class.java
            )
            if (googleService != null) {
                googleService.googleSignOut()
            }
        }
    }

    /**
     * Returns NOT_LOGIN after notifying the callback. With a null context the login check is
     * skipped and the delegate decides, and -1 comes back when no delegate exists.
     */
    override fun bindUser(
        context: Activity?,
        callback: IAccountCallback<UserInfoResult>?
    ): Int {
        if (!isLogin() && context != null) {
            val authResult = UserInfoResult()
            authResult.code = ErrorConstants.NOT_LOGIN
            authResult.message = "please login"
            if (callback != null) {
                callback.onFailed(authResult)
            }
            return ErrorConstants.NOT_LOGIN
        }
        return loginDelegate?.bindUser(context, callback) ?: -1
    }

    override fun isLogin(): Boolean {
        return loginDelegate?.isLogin() ?: false
    }

    /**
     * The previous uiFlag is read before it is overwritten: a new login id is set only when the
     * old flag is not -1. For example, a flag of 0 gets a new id, while -1 keeps the current one.
     */
    override fun switchLogin(context: Activity?, callback: ISwitchCallback<UserInfoResult>?) {
        if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUiFlag() != -1) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginId()
        }
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.uiFlag = 1

        AccountEventTracker.sendSwitchLoginBegin()

        // When logged out, this path shows a toast, reports NOT_LOGIN and records a failed switch
        // check before returning.
        if (!isLogin() && context != null) {
            Toast.makeText(context,
                context.getString(R.string.gsdk_account_switch_login_toast_not_login), Toast.LENGTH_SHORT
            ).show()
            val authResult = UserInfoResult()
            authResult.code = ErrorConstants.NOT_LOGIN
            authResult.message = "please login"
            if (callback != null) {
                callback.onFailed(authResult)
            }
            AccountEventTracker.sendSwitchLoginCheckResult(false)
            return
        }

        AccountEventTracker.sendSwitchLoginCheckResult(true)
        loginDelegate?.switchLogin(context, callback)
    }

    /**
     * A null pay info fails at once with code -1 and "empty request". Other input goes to the
     * delegate unchecked.
     */
    override fun pay(
        activity: Activity?,
        rocketPayInfo: RocketPayInfo?,
        payResultICallback: IPayCallback<RocketPayResult>?
    ) {
        if (rocketPayInfo == null) {
            payResultICallback?.onFailed(RocketPayResult.newChannelErrorPayResult(-1, "empty request"))
            return
        }
        mPayDelegate?.pay(activity, rocketPayInfo, payResultICallback)
    }

    override fun queryGoods(
        context: Context?,
        queryGoodsParams: QueryGoodsParams?,
        callback: IPayCallback<RocketGoods>?
    ) {
        mPayDelegate?.queryGoodsWithActivity(context, queryGoodsParams, callback)
    }

    /**
     * Same login-id and uiFlag handling as switchLogin, but sets uiFlag to 0 to mark a login
     * without UI.
     */
    override fun loginNoUI(
        context: Activity?,
        loginType: Int,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUiFlag() != -1) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginId()
        }
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setUiFlag(0)

        AppLogEventUtils.sendLoginCall()
        if (isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        }

        loginDelegate?.loginWithoutUI(context, loginType, callback)
    }

    /**
     * Creates a guest-style account through the delegate after the same no-UI flag handling and
     * login-call events.
     */
    override fun createVisitor(
        context: Activity?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUiFlag() != -1) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginId()
        }
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setUiFlag(0)

        AppLogEventUtils.sendLoginCall()
        if (isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        }

        loginDelegate?.createVisitor(context, callback)
    }

    /**
     * Both success and failure lists are converted to ExtraData, and a null list becomes an empty
     * list rather than null.
     */
    override fun getHistoryAccount(callback: IAccountCallback<List<ExtraData>>?) {
        loginDelegate?.getHistoryAccounts(object : ICallback<List<UserInfoData>> {
            override fun onSuccess(result: List<UserInfoData>?) {
                callback?.onSuccess(dataAdapter(result))
            }

            override fun onFailed(err: List<UserInfoData>?) {
                callback?.onFailed(dataAdapter(err))
            }
        })
    }

    /**
     * Copies each UserInfoData field into a new ExtraData in input order. Bind data is set only
     * when connect_infos has entries; otherwise ExtraData keeps its own default.
     */
    private fun dataAdapter(datas: List<UserInfoData>?): List<ExtraData> {
        if (datas == null)
            return emptyList()
        val exList = mutableListOf<ExtraData>()
        for (i in datas.indices) {
            val extra = ExtraData();
            val origin = datas[i]
            extra.setAvatarUrl(origin.avatarUrl)
            extra.setUserId(origin.userId)
            extra.setBound(origin.isBound)
            extra.setLoginTime(origin.loginTime)
            extra.setTtUserId(origin.ttUserId)
            extra.setNickname(origin.nickname)
            extra.setHasPwd(origin.hasPwd)
            extra.setToken(origin.token)
            extra.setVerified(origin.isVerified)
            extra.setUserType(origin.userType)
            if (origin.connect_infos != null && !origin.connect_infos.isEmpty()) {
                extra.setI18nBindData(getI18nBindInfos(origin.connect_infos))
            }
            exList.add(extra)
        }
        return exList
    }

    /**
     * Returns null for null or empty input. Each element is dereferenced with !!, so a null entry
     * throws, and each entry's puid becomes the bind data's userId.
     */
    private fun getI18nBindInfos(connect_infos: List<ConnectInfoData?>?): List<ExtraBindData?>? {
        if (connect_infos == null || connect_infos.isEmpty()) {
            return null
        }
        val result: MutableList<ExtraBindData?> =
            ArrayList()
        for (i in connect_infos.indices) {
            val bindData =
                ExtraBindData()
            bindData.user_type = connect_infos[i]!!.user_type
            bindData.userId = connect_infos[i]!!.puid
            bindData.nickname = connect_infos[i]!!.nickname
            bindData.avatar_url = connect_infos[i]!!.avatar_url
            result.add(bindData)
        }
        return result
    }

    /**
     * EventBus delivers posted SdkUserInfo here. Code 0 goes to the activate-code panel's
     * onSuccess and any other code to onFailed. Nothing happens when the delegate or the panel
     * callback is null.
     */
    @Subscribe
    fun onEvent(sdkUserInfo: SdkUserInfo) {
        if (sdkUserInfo.code == 0) {
            loginDelegate?.openActivateCodePanelCallback?.onSuccess(sdkUserInfo)
        } else {
            loginDelegate?.openActivateCodePanelCallback?.onFailed(sdkUserInfo)
        }
    }


    /**
     * Adapts the delegate's ICallback<Boolean> to the caller's IAccountCallback, passing results
     * through unchanged.
     */
    override fun deleteHistoryAccount(
        userId: Long,
        callback: IAccountCallback<Boolean?>?
    ) {
        loginDelegate?.deleteHistoryAccount(userId, object : ICallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                callback?.onSuccess(result)
            }

            override fun onFailed(err: Boolean?) {
                callback?.onFailed(err)
            }
        })
    }

    /**
     * Unlike the other no-UI logins, this sends no login-call events. The wrapped callback uses
     * !!, so the caller's callback must be non-null once the delegate reports.
     */
    override fun switchAccountNoUI(
        userId: Long,
        callback: ISwitchCallback<UserInfoResult>?
    ) {
        if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUiFlag() != -1) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginId()
        }
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setUiFlag(0)

        loginDelegate?.switchAccount(userId, object : IAccountCallback<UserInfoResult> {
            override fun onSuccess(result: UserInfoResult?) {
                callback!!.onSuccess(result)
            }

            override fun onFailed(err: UserInfoResult?) {
                callback!!.onFailed(err)
            }
        })
    }

    /**
     * Reports the delegate's auto-login flag; login also uses it for its duplicate-call guard.
     */
    override fun isCanAutoLoginNoUI(): Boolean {
        return loginDelegate?.isAutoLogin ?: false
    }

    /**
     * Uses the same flag handling and events as loginNoUI, then lets the delegate pick the stored
     * account.
     */
    override fun autoLoginNoUI(callback: IAccountCallback<UserInfoResult>?) {
        if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUiFlag() !=
            -1) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginId()
        }

        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setUiFlag(0)

        AppLogEventUtils.sendLoginCall()
        if (isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        }

        loginDelegate?.autoLoginWithoutUI(callback)
    }

    /**
     * Sends login-call events but leaves uiFlag and the login id untouched, unlike the other
     * automatic logins.
     */
    override fun autoLoginWithPoorNetwork(activity: Activity?, callback: IAccountCallback<PeerNetworkUserInfoResult>?) {
        AppLogEventUtils.sendLoginCall()
        if (isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        }

        loginDelegate?.autoLoginWithPoorNetwork(activity, callback)
    }

    /**
     * Same guard as bindUser: the login check runs only with a non-null context, and a failure is
     * reported without a return code.
     */
    override fun authBindNoUI(
        context: Activity?,
        type: Int,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        if (!isLogin() && context != null) {
            val authResult = UserInfoResult()
            authResult.code = ErrorConstants.NOT_LOGIN
            authResult.message = "please login"
            if (callback != null) {
                callback.onFailed(authResult)
            }
            return
        }

        loginDelegate?.authBind(context, type, callback)
    }

    /**
     * Follows the no-UI login pattern before asking the delegate to log in with the last account.
     */
    override fun lastAccountLogin(callback: IAccountCallback<UserInfoResult>?) {
        if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUiFlag() != -1) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginId()
        }

        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setUiFlag(0)

        AppLogEventUtils.sendLoginCall()
        if (isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        }

        loginDelegate?.lastAccountLogin(callback)
    }

    /**
     * No login check or flag handling here; the delegate gets the request as is.
     */
    override fun connectAccount(
        activity: Activity?,
        authType: Int,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        loginDelegate?.connectAccount(activity, authType, callback)
    }

    /**
     * Same guard as authBindNoUI, using a safe call to notify the callback.
     */
    override fun unBindNoUI(
        context: Activity?,
        type: Int,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        if (!isLogin() && context != null) {
            val authResult: UserInfoResult = UserInfoResult()
            authResult.code = ErrorConstants.NOT_LOGIN
            authResult.message = "please login"
            callback?.onFailed(authResult)
            return
        }

        loginDelegate?.unBind(context, type, callback)
    }

    /**
     * The succession-code create, query and change calls all forward to the delegate without
     * checks; only the login variant below adjusts flags and sends events.
     */
    override fun createSuccessionCode(
        successionCode: String?,
        callback: IAccountCallback<SuccessionCodeResult>?
    ) {
        loginDelegate?.createSuccessionCode(successionCode, callback)
    }

    /**
     * Treated as a no-UI login: the login id is refreshed unless uiFlag was -1, uiFlag is set to 0
     * and login-call events are sent.
     */
    override fun loginNoUIWithSuccessionCode(
        activity: Activity?,
        successionCodeInfo: SuccessionCodeInfo?,
        callback: IAccountCallback<UserInfoResult>?
    ) {

        if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUiFlag() != -1) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginId()
        }
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setUiFlag(0)

        AppLogEventUtils.sendLoginCall()
        if (isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        }

        loginDelegate?.loginNoUIWithSuccessionCode(activity, successionCodeInfo, callback)
    }

    override fun querySuccessionCode(callback: IAccountCallback<SuccessionCodeResult>?) {
        loginDelegate?.querySuccessionCode(callback)
    }

    override fun changeSuccessionCode(
        activity: Activity?,
        successionCode: String?,
        callback: IAccountCallback<SuccessionCodeResult>?
    ) {
        loginDelegate?.changeSuccessionCode(activity, successionCode, callback)
    }

    /**
     * Passes the force value through to the delegate unchanged; no login check is made here.
     */
    override fun forceRebindNoUI(
        context: Activity?,
        type: Int, force: Int,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        loginDelegate?.forceRebindNoUI(context, type, force, callback)
    }

    /**
     * Each call posts another fetch 2000 ms later. Calling twice within that window fetches
     * products twice, because the Handler queues the same runnable again.
     */
    override fun initOnHomeActivity(activity: Context?) {
        mHandler.postDelayed(queryProducts, 2000)
    }

    override fun setupFacebookAutoEnabled(autoEnabled: Boolean) {
        loginDelegate?.setupFacebookAutoEnabled(autoEnabled)
    }

    override fun verifyActivationCodeWithoutUI(
        code: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        loginDelegate?.verifyActivationCodeWithoutUI(code, callback)
    }

    /**
     * When logged out, the callback gets NOT_LOGIN at once. Otherwise a new Retrofit client for
     * GSDK_SERVER_URL is built on every call, and the request is sent with the current access
     * token.
     */
    override fun querySdkOpenIdWithUserId(userId: Long, callback: QuerySdkOpenIdCallback?) {
        if (!isLogin()) {
            callback?.onFailed(ErrorConstants.NOT_LOGIN, "please login")
            return
        }
        val loginApi = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(
            LoginApi::class.java)
        loginApi.querySdkOpenIdByUserId(true, ModuleManager.getService(IGameSdkConfigService::class.java)!!.getAccessToken(), userId).enqueue(object : Callback<QuerySdkOpenIdResponse> {
            override fun onResponse(call: Call<QuerySdkOpenIdResponse>, ssResponse: SsResponse<QuerySdkOpenIdResponse>) {
                val response = ssResponse.body()
                // Succeeds only when the body reports success and carries a non-null sdkOpenId.
                // Otherwise the server's own code and message are passed on.
                if (response.isSuccess && response.data?.sdkOpenId != null) {
                    callback!!.onSuccess(response.data!!.sdkOpenId)
                } else{
                    callback!!.onFailed(response.code, response.message)
                }
            }

            // A transport failure is reported as ERROR_NETWORK. As in onResponse, the callback
            // must be non-null.
            override fun onFailure(call: Call<QuerySdkOpenIdResponse>, t: Throwable) {
                callback!!.onFailed(ErrorConstants.ERROR_NETWORK,"网络错误")
            }

        })
    }

    /**
     * The activity is ignored; AccountLoader fills the callback.
     */
    override fun getLatestUserInfo(
        activity: Activity?, callback: ILoginInfoCallback?
    ) {
        AccountLoader.getLatestUserInfo(callback)
    }

    override fun queryAgeGateStatus(): Boolean {
        return loginDelegate?.queryAgeGateStatus() ?: false
    }

    override fun modifyAgeGateStatus(status: Boolean) {
        loginDelegate?.modifyAgeGateStatus(status)
    }

    override fun judgeAgeGate(callback: IAccountCallback<AgeGateResult>?) {
        loginDelegate?.judgeAgeGate(callback)
    }

    override fun ageGate(activity: Activity?, callback: IAgeGateCallback?) {
        loginDelegate?.ageGate(activity, callback)
    }

    /**
     * The login check fires only when a delegate exists and reports logged out; a null delegate
     * lets the query proceed. The one chainResult object is filled from whichever response
     * arrives.
     */
    override fun hasOpenFriendChainPermission(
        platFormId: Int,
        iCallback: ICallback<ChainPermissionResult>?
    ) {
        val chainResult = ChainPermissionResult()
        if (loginDelegate != null && loginDelegate?.isLogin() == false) {
            chainResult.code = ErrorConstants.NOT_LOGIN
            chainResult.message = "please login"
            iCallback!!.onFailed(chainResult)
            return
        }
        ModuleManager.getService(ITTAccountService::class.java)!!.hasOpenFriendChainPermission(platFormId, object :
            ICallback<ChainPermissionResponse>{
            override fun onSuccess(result: ChainPermissionResponse?) {
                // A null response still reaches onSuccess, with chainResult's default fields.
                if (result != null) {
                    chainResult.code = result.code
                    chainResult.message = result.message
                    if (result.data != null){
                        chainResult.hasPermission =  result.data!!.hasPermission
                    }
                }
                iCallback!!.onSuccess(chainResult)
            }

            override fun onFailed(result: ChainPermissionResponse?) {
                // Without a response, the failure carries code -1 and message "fail";
                // hasPermission is copied only when data is present.
                chainResult.code = result?.code ?: -1
                chainResult.message = if (result != null) result.message else "fail"
                if (result != null && result.data != null){
                    chainResult.hasPermission =  result.data!!.hasPermission
                }
                iCallback!!.onFailed(chainResult)
            }

        })
    }

    /**
     * Both minor-limit calls forward to package-level functions in the channel minors package.
     */
    override fun setMinorLimit(country: String, serverId: String, content: String, callback: IMinorsCallback) {
        com.bytedance.ttgame.channel.minors.setMinorLimit(country, serverId, content, callback)
    }

    override fun getMinorLimit(country: String, serverId: String, callback: IMinorsCallback) {
        com.bytedance.ttgame.channel.minors.getMinorLimit(country, serverId, callback)
    }

    override fun queryProducts(productIds: MutableList<String>?, callback: IQueryProductsCallback?) {
        mPayDelegate?.queryProductDetails(productIds, callback)
    }

    override fun registerExtraPayCallback(payResultICallback: IPayCallback<RocketPayResult>?) {
        mPayDelegate?.registerExtraPayCallback(payResultICallback)
    }

    override fun receivePreregisterAwards(
        context: Context?,
        payInfo: RocketPayInfo?,
        callback: IPayCallback<RocketPayResult>?
    ) {
        mPayDelegate?.receivePreregisterAwards(context, payInfo, callback)
    }

    /**
     * Each getter asks ITTAccountService for the current user on every call, so the values follow
     * later logins. Both getters return an empty string when there is no user.
     */
    override fun fetchBsdkUserInfoContext(): BsdkUserInfoContext {
        return object : BsdkUserInfoContext {
            override fun getUserType(): String {
                ModuleManager.getService(ITTAccountService::class.java)!!.getUserInfo()?.let {
                    return LoginPlatformUtil.getPlatformNameByUserType(it.userType)
                }?: run {
                    return ""
                }
            }

            override fun getUserId(): String {
                ModuleManager.getService(ITTAccountService::class.java)!!.getUserInfo()?.let {
                    return it.userId.toString()
                }?: run {
                    return ""
                }
            }
        }
    }

    /**
     * Returns a fresh, empty LatestUserInfo when the logged-in flag is false or no latest info is
     * stored. Otherwise it returns the stored instance.
     */
    override fun getLatestUserInfoSync(): LatestUserInfo {
        val result = if (!LatestLoginInfoManager.getGsdkAccountIsLogin()) {
            LatestUserInfo()
        } else {
            LatestLoginInfoManager.latestUserInfo?: LatestUserInfo()
        }
        // Also logs the delegate's isLogin, which can differ from the flag that chose the result.
        LoginLogger.d(TAG, "getLatestUserInfoSync -> isLogin:${isLogin()} result: $result")
        return result
    }

    override fun releaseGuest(iCallback: ICallback<ReleaseResult>) {
        loginDelegate?.releaseGuest(iCallback)
    }

    /**
     * Both cookie calls record an interface statistics event before delegating to CookieManager;
     * the modify call includes the requested status.
     */
    override fun queryCookieSwitchStatus(result: ICallback<CookieResult>?){
        AccountEventTracker.sendItfStatistics("queryCookieSwitchStatusInterface", null)
        CookieManager.queryCookieSwitchStatus(result)
    }

    override fun modifyCookieSwitchStatus(status: Boolean, result: ICallback<CookieResult>?){
        AccountEventTracker.sendItfStatistics("modifyCookieSwitchStatusInterface", mapOf("status" to status))
        CookieManager.modifyCookieSwitchStatus(status, result)
    }

    companion object {
        const val TAG = "account_service"
    }
}
