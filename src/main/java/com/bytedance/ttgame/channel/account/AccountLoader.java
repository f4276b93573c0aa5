/*
 * Runs the account network calls behind a channel login: verifying the channel login with the
 * server, an optional activation-code step, access-token exchange, real-name verification and
 * logout. Each public call builds a form map, enqueues a request on the Retrofit client made in
 * the constructor, and handles the reply asynchronously. On a successful login, adapt writes the
 * server's open id, token, create time and verified flag into the shared config service before the
 * caller's callback runs; failure paths in login mode clear that state through resetUserInfo. The
 * static helpers read the newest stored account from the local database on a pool thread and
 * publish it to LatestLoginInfoManager.
 */
package com.bytedance.ttgame.channel.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.account.api.LoginApi;
import com.bytedance.ttgame.channel.account.api.RealNameApi;
import com.bytedance.ttgame.channel.account.dialog.AccountLoginFailDialog;
import com.bytedance.ttgame.channel.account.pojo.VerifyLoginParams;
import com.bytedance.ttgame.channel.account.pojo.VerifyResponse;
import com.bytedance.ttgame.channel.event.AppLogEventUtils;
import com.bytedance.ttgame.channel.utils.AccountUtil;
import com.bytedance.ttgame.channel.utils.LoginLogger;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.rocketapi.account.ExchangeData;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.GameUserInfo;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IExtraAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.account.internal.LoginEvent;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import g.base.SharedPrefUtils;
import g.base.ToastUtils;
import g.wrapper.baselib.ttnet.Call;
import g.wrapper.baselib.ttnet.Callback;
import g.wrapper.baselib.ttnet.Header;
import g.wrapper.baselib.ttnet.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * Instances are not shared state holders: each one owns its own Retrofit client, and the optional
 * extras map is read on every login result to enrich the returned ExtraData and to pick the user
 * id reported to monitoring.
 */
public class AccountLoader {

    /**
     * Built once per instance against the fixed server URL; every request method creates its API
     * interface from it on demand.
     */
    private IRetrofit retrofit;
    private static final String TAG = "AccountLoader";
    private static final String LOGIN_TAG = "gsdk_login";
    /**
     * Used both as the message of the synthetic network-error result and as the plain string
     * handed to IExtraAccountCallback.onFailed when the request itself fails.
     */
    private static final String NETWORK_ERROR = "network error";
    /**
     * Parses the JSON string that the activation-code view returns into an SdkUserInfo, so that
     * the reply goes through the same handling as a direct server reply.
     */
    private Gson gson = new Gson();


    /**
     * Optional channel account details keyed by names such as userId, nickName, token and isBound.
     * When it holds userId, that value (cast to long) is the id sent with success and failure
     * monitoring instead of the config service's stored user id.
     */
    private HashMap<String, Object> mExtras = null;

    /**
     * Creating a loader always asks the module manager for the Retrofit service, so the network
     * module must be registered before any loader is constructed.
     */
    public AccountLoader() {
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    /**
     * The map is kept by reference, not copied; later changes to it by the caller show up in the
     * next adapt or monitoring call.
     */
    public AccountLoader(HashMap<String, Object> extras) {
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
        this.mExtras = extras;
    }

    /**
     * Lets the caller show its own activation-code screen. Returning false (or passing no view at
     * all) makes verifyLogin fail the login at once with the activation error; returning true
     * means the result will arrive later through the supplied callback.
     */
    public interface OpenVerfiyActivationCodeView {
        boolean open(Activity activity, Map<String, Object> params, VerifyLoginParams verifyLoginParams, IChannelCallback<String> callback);
    }

    /**
     * Shorthand for a normal login: poor-network support is off and isLogin is true, so failures
     * are reported as login failures and user state is cleared.
     */
    public void verifyLogin(@Nullable final Activity activity, final VerifyLoginParams params, final IAccountCallback<UserInfoResult> callback, OpenVerfiyActivationCodeView openVerfiyActivationCodeView) {
        verifyLogin(activity, params, callback, false, openVerfiyActivationCodeView, true);
    }

    /**
     * isSupportPoorNetwork suppresses the login-fail analytics event and, for the bsdk channel,
     * the login way; isLogin controls whether success and failure are reported as login events and
     * whether failures call resetUserInfo, so callers that only refresh a session can pass false.
     */
    public void verifyLogin(@Nullable final Activity activity, final VerifyLoginParams params, final IAccountCallback<UserInfoResult> callback, boolean isSupportPoorNetwork, OpenVerfiyActivationCodeView openVerfiyActivationCodeView, boolean isLogin) {
        try {
            // Start time captured before the request so the monitored login duration covers the
            // whole round trip, e.g. start 10000 ms and response at 10850 ms reports 850 ms.
            final long beginLoginTime = System.currentTimeMillis();
            // Non-bsdk channels report the login attempt here; bsdk channels report it elsewhere
            // with their login way.
            if (!isBsdkChannel()) {
                AppLogEventUtils.sendLogin(null, null);
            }

            final LoginApi api = retrofit.create(LoginApi.class);
            // Request form fields: install and device ids, ad id, the channel's own login payload
            // and id, plus the current login id and UI flag that tie this attempt to its analytics
            // session.
            Map<String, Object> map = new HashMap<>();
            map.put("iid", ModuleManager.INSTANCE.getService(IMainInternalService.class).getInstallId());
            map.put("device_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            map.put("adjust_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAdid());
            map.put("channel_id", params.getChannelId());
            map.put("data", params.getData());
            // is_quote is only sent when true, so the server sees the field missing rather than
            // false for ordinary logins.
            if (params.isQuote()) {
                map.put("is_quote", params.isQuote());
            }
            map.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            map.put("ui_flag",ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            // The first argument to login is true for every login call here; the map becomes the
            // request form body.
            Call<SdkUserInfo> call = api.login(true, map);
            // The progress dialog is only shown for bsdk channels and only when the activity is
            // still alive; every exit path below checks the same condition before dismissing it.
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                AccountUtil.showDialog(activity);
            }
            // enqueue returns at once; everything below runs later, when the response or failure
            // arrives.
            call.enqueue(new Callback<SdkUserInfo>() {
                @Override
                public void onResponse(Call<SdkUserInfo> call, final Response<SdkUserInfo> response) {
                    // Dismissed first so the dialog does not stay up whichever branch runs next,
                    // including the early return for a missing callback.
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        AccountUtil.dissmissDialog(activity);
                    }
                    // With no callback the response is dropped here: adapt is not run, so no token
                    // or open id from this reply is stored.
                    if (callback == null) {
                        return;
                    }
                    // adapt both builds the result and writes the open id, token, create time and
                    // verified flag into the config service, so that state is already set when
                    // onSuccess runs. A null body gives code -1.
                    final UserInfoResult userInfoResult = adapt(response.body(), params);
                    // Clears the in-progress flag before any callback, so a caller that retries
                    // inside its callback is not treated as still logging in.
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                    // Three outcomes follow: code 0 is success, the activation code starts the
                    // activation-code flow, and any other code is a failure.
                    if (userInfoResult.code == 0) {
                        final long loginSuccessTime = System.currentTimeMillis();
                        // The caller is told first; the login event, red-packet link and stored
                        // fusion record follow after the callback returns.
                        callback.onSuccess(userInfoResult);
                        EventBus.getDefault().post(new LoginEvent());
                        ModuleManager.INSTANCE.getService(IRedPacketService.class).relateRedPacket();
                        // Persists the server's account data so getLatestUserInfo can later match
                        // it by user id.
                        FusionUserInfoDataManager.saveFusionUserInfo(response.body().getData());
                        if (isLogin) {
                            if (isBsdkChannel()) {
                                // The stored auth-passport value is treated as a start timestamp:
                                // with 1000 stored and now at 1600, the reported duration is 600
                                // ms; 0 means no timestamp was recorded, so 0 is reported.
                                if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAuthPassportLoginResDuration() != 0L) {
                                    AppLogEventUtils.loginSuccess(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), System.currentTimeMillis() - ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAuthPassportLoginResDuration());
                                } else {
                                    AppLogEventUtils.loginSuccess(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 0);
                                }
                            } else {
                                AppLogEventUtils.loginSuccess(null, 0);
                            }
                        }

                        try {
                            // Monitoring errors, including a userId extra that is not a Long, are
                            // caught here so they cannot turn a successful login into an
                            // exception.
                            if (mExtras != null && mExtras.containsKey("userId")) {
                                MonitorRbiUtils.channelLoginSuccessMonitor((long)mExtras.get("userId"),
                                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginSuccessTime - beginLoginTime);
                            } else {
                                MonitorRbiUtils.channelLoginSuccessMonitor(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId(), ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginSuccessTime - beginLoginTime);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.tag(LOGIN_TAG).e(e);
                        }
                        // Login type and phone login type are cleared and a new login id is
                        // generated, so the next attempt is logged as a new session; the
                        // first-login show time is reset with it.
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("");
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setPhoneLoginType("");
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginId();
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setFirstLoginShowTime(0);
                        LoginLogger.d(TAG, "verifyLogin -> update login id 1, loginId:%s", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                    } else if (userInfoResult.code == ChannelLoginErrorCode.ACTIVATE_ERROR_CODE) {
                        // an activation code is required before the login can complete
                        AppLogEventUtils.reportActivationCodeStatus();
                        // Completes the activation flow: whatever JSON the view returns is turned
                        // back into an SdkUserInfo and handled like a server reply, with no extra
                        // callback.
                        IChannelCallback verifyCallback = new IChannelCallback<String>() {
                            @Override
                            public void onResult(int type, String data) {
                                SdkUserInfo sdkUserInfo;
                                try {
                                    // A malformed or null reply string falls into the catch below.
                                    sdkUserInfo = gson.fromJson(data, SdkUserInfo.class);
                                } catch (Exception e) {
                                    // An unparseable reply becomes an empty record with the
                                    // network error code, which handleActivationCodeVeify routes
                                    // to its network-failure branch.
                                    sdkUserInfo = new SdkUserInfo();
                                    sdkUserInfo.setCode(ErrorConstants.ERROR_NETWORK);
                                }
                                String ttLogId = null;
                                try {
                                    // ttLogId is optional; when the key is missing or the reply is
                                    // not a JSON object, the exception is swallowed and the id
                                    // stays null.
                                    ttLogId = new JsonParser().parse(data).getAsJsonObject().get("ttLogId").getAsString();
                                } catch (Exception e) {

                                }
                                // The original activity and start time are passed on, so the
                                // dialog is dismissed and the duration measured from the first
                                // request.
                                handleActivationCodeVeify(activity, sdkUserInfo, params, beginLoginTime, callback, ttLogId, null);
                            }
                        };
                        // The request map is handed to the view along with the login params.
                        // Without a view, or when it declines to open, the caller gets the
                        // activation error result at once and monitoring records it.
                        if (openVerfiyActivationCodeView == null || !openVerfiyActivationCodeView.open(activity, map, params, verifyCallback)) {
                            callback.onFailed(userInfoResult);
                            if (mExtras != null && mExtras.containsKey("userId")) {
                                MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message, (long)mExtras.get("userId"));
                            } else {
                                MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message);
                            }
                        }
                    } else {
                        // Failure analytics are only sent for real logins; the login way is
                        // included only for bsdk channels without poor-network support.
                        if (isLogin) {
                            if (isBsdkChannel() && !isSupportPoorNetwork) {
                                AppLogEventUtils.loginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), userInfoResult.code, userInfoResult.message, getTTLogId(response));
                            } else {
                                AppLogEventUtils.loginFail(null, userInfoResult.code, userInfoResult.message, getTTLogId(response));
                            }
                        }
                        // A blocking failure dialog is used only for codes that isFailNeedDialog
                        // selects, with a live activity and in login mode; in that case onFailed
                        // waits until the user taps the dialog.
                        if (activity != null && !activity.isFinishing() && ChannelLoginErrorCode.isFailNeedDialog(userInfoResult.code) && isLogin) {

                            // The dialog runs in a lifecycle-tied style taken from the account
                            // resources.
                            new AccountLoginFailDialog(activity, R.style.account_loader_lifecycle_dialog)
                                    .showLoginFailDialog(userInfoResult.message, new AccountLoginFailDialog.OnClickListener() {
                                        @Override
                                        public void onClicked() {
                                            callback.onFailed(userInfoResult);
                                        }
                                    });

                        } else {
                            // The toast uses the application context, so it only needs a non-null
                            // activity, not a live one.
                            if (activity != null) {
                                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), userInfoResult.message);
                            }
                            callback.onFailed(userInfoResult);
                        }
                        if (mExtras != null && mExtras.containsKey("userId")) {
                            MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message, (long)mExtras.get("userId"));
                        } else {
                            MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message);
                        }
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("");
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setPhoneLoginType("");
                        // User state set by adapt for this failed reply, or left from earlier, is
                        // cleared only for real logins, so non-login refreshes keep the current
                        // session.
                        if (isLogin) {
                            resetUserInfo();
                        }
                    }
                }
                @Override
                public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                    // For a transport failure no reply exists, so the flag is cleared first.
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        AccountUtil.dissmissDialog(activity);
                    }
                    // Cleared before the callback: the poor-network fallback sets the user info
                    // again from the stored record, and must not be undone afterwards.
                    if (isLogin) {
                        resetUserInfo();
                    }

                    // The caller always gets the synthetic network error result, not a server
                    // code.
                    if (null != callback) {
                        callback.onFailed(getErrorResult(null));
                    }

                    // Skipped in poor-network mode and for non-login calls; the extra message
                    // combines the network code with the throwable's text.
                    if (!isSupportPoorNetwork && isLogin) {
                        if (isBsdkChannel()) {
                            AppLogEventUtils.loginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), ErrorConstants.ERROR_NETWORK,
                                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_network_reason_error), AppLogEventUtils.combineExtraMsg(ErrorConstants.ERROR_NETWORK, t.getMessage()), null);
                        } else {
                            AppLogEventUtils.loginFail(null, ErrorConstants.ERROR_NETWORK,
                                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_network_reason_error), AppLogEventUtils.combineExtraMsg(ErrorConstants.ERROR_NETWORK, t.getMessage()), null);
                        }
                    }

                    // Monitoring of a transport failure needs the throwable's message, hence the
                    // null check.
                    if (t != null) {
                        if (mExtras != null && mExtras.containsKey("userId")) {
                            MonitorRbiUtils.channelLoginFailMonitor(ErrorConstants.ERROR_NETWORK, t.getMessage(), (long)mExtras.get("userId"));
                        } else {
                            MonitorRbiUtils.channelLoginFailMonitor(ErrorConstants.ERROR_NETWORK, t.getMessage());
                        }
                    }
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("");
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setPhoneLoginType("");
                }
            });
        } catch (Exception t) {
            // Reached if building or enqueueing the request throws, for example when a service
            // lookup fails. The dialog and login flags are cleared, but no callback is invoked on
            // this path.
            t.printStackTrace();
            Timber.tag(LOGIN_TAG).e(t);
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                AccountUtil.dissmissDialog(activity);
            }
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("");
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setPhoneLoginType("");
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
        }
    }

    /**
     * Variant that also reports to an IExtraAccountCallback: the channel uid on success, the
     * numeric code as a string on server failure, and the fixed network error string on transport
     * failure. Failures here always clear user state, and no LoginEvent is posted on success.
     */
    public void verifyLogin(@Nullable final Activity activity, final VerifyLoginParams params,
                            final IAccountCallback<UserInfoResult> callback, final IExtraAccountCallback<String> extraCallback,
                            boolean isSupportPoorNetwork, OpenVerfiyActivationCodeView openVerfiyActivationCodeView) {
        try {
            final long beginLoginTime = System.currentTimeMillis();
            // Same non-bsdk attempt report as the other variant; unlike it, no is_quote field is
            // sent.
            if (false == isBsdkChannel()){
                AppLogEventUtils.sendLogin(null, null);
            }
            final LoginApi api = retrofit.create(LoginApi.class);
            Map<String, Object> map = new HashMap<>();
            map.put("iid", ModuleManager.INSTANCE.getService(IMainInternalService.class).getInstallId());
            map.put("device_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            map.put("adjust_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAdid());
            map.put("channel_id", params.getChannelId());
            map.put("data", params.getData());
            map.put("login_id",ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            map.put("ui_flag",ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            Call<SdkUserInfo> call = api.login(true, map);

            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                AccountUtil.showDialog(activity);
            }
            call.enqueue(new Callback<SdkUserInfo>() {
                @Override
                public void onResponse(Call<SdkUserInfo> call, Response<SdkUserInfo> response) {
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        AccountUtil.dissmissDialog(activity);
                    }

                    // As in the other variant, the reply is dropped without adapt when no callback
                    // was given.
                    if (callback == null) {
                        return;
                    }
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                    final UserInfoResult userInfoResult = adapt(response.body(), params);
                    if (userInfoResult.code == 0) {
                        final long loginSuccessTime = System.currentTimeMillis();
                        callback.onSuccess(userInfoResult);
                        // The channel uid comes from the reply's data, which adapt has already
                        // found non-null for code 0 results.
                        extraCallback.onSuccess(response.body().getData().getChannel_uid());
                        ModuleManager.INSTANCE.getService(IRedPacketService.class).relateRedPacket();
                        FusionUserInfoDataManager.saveFusionUserInfo(response.body().getData());
                        // Success is always reported as a login here, since this variant has no
                        // isLogin switch.
                        if (isBsdkChannel()) {
                            if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAuthPassportLoginResDuration() != 0L) {
                                AppLogEventUtils.loginSuccess(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), System.currentTimeMillis() - ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAuthPassportLoginResDuration());
                            } else {
                                AppLogEventUtils.loginSuccess(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 0);
                            }
                        } else {
                            AppLogEventUtils.loginSuccess(null, 0);
                        }
                        try {
                            if (mExtras != null && mExtras.containsKey("userId")) {
                                MonitorRbiUtils.channelLoginSuccessMonitor((long)mExtras.get("userId"),
                                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginSuccessTime - beginLoginTime);
                            } else {
                                MonitorRbiUtils.channelLoginSuccessMonitor(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId(), ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginSuccessTime - beginLoginTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.tag(LOGIN_TAG).e(e);
                        }
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("");
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setPhoneLoginType("");
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginId();
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setFirstLoginShowTime(0);
                        LoginLogger.d(TAG, "verifyLogin -> update login id 2, loginId:%s", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                    } else if (userInfoResult.code == ChannelLoginErrorCode.ACTIVATE_ERROR_CODE) {
                        // an activation code is required before the login can complete
                        AppLogEventUtils.reportActivationCodeStatus();
                        // Same parsing as the other variant, but the extra callback is carried
                        // into the activation handling so it also hears the final result.
                        IChannelCallback verifyCallback = new IChannelCallback<String>() {
                            @Override
                            public void onResult(int type, String data) {
                                SdkUserInfo sdkUserInfo;
                                try {
                                    sdkUserInfo = gson.fromJson(data, SdkUserInfo.class);
                                } catch (Exception e) {
                                    sdkUserInfo = new SdkUserInfo();
                                    sdkUserInfo.setCode(ErrorConstants.ERROR_NETWORK);
                                }
                                String ttLogId = null;
                                try {
                                    ttLogId = new JsonParser().parse(data).getAsJsonObject().get("ttLogId").getAsString();
                                } catch (Exception e) {

                                }
                                handleActivationCodeVeify(activity, sdkUserInfo, params, beginLoginTime, callback, ttLogId, extraCallback);
                            }
                        };

                        // When the activation view is not shown, only the main callback hears the
                        // failure; the extra callback gets nothing on this path.
                        if (openVerfiyActivationCodeView == null || !openVerfiyActivationCodeView.open(activity, map, params, verifyCallback)) {
                            callback.onFailed(userInfoResult);
                            if (mExtras != null && mExtras.containsKey("userId")) {
                                MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message, (long)mExtras.get("userId"));
                            } else {
                                MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message);
                            }
                        }
                    } else {
                        // Unlike the other variant, poor-network mode does not change the event
                        // here; bsdk channels always include the login way.
                        if (isBsdkChannel()) {
                            AppLogEventUtils.loginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), userInfoResult.code, userInfoResult.message, getTTLogId(response));
                        } else {
                            AppLogEventUtils.loginFail(null, userInfoResult.code, userInfoResult.message, getTTLogId(response));
                        }
                        // User state is cleared before the dialog or callbacks run, so handlers
                        // already see the logged-out config.
                        resetUserInfo();
                        // There is no isLogin condition here; the dialog depends only on a live
                        // activity and the failure code.
                        if (activity != null && !activity.isFinishing() && ChannelLoginErrorCode.isFailNeedDialog(userInfoResult.code)) {
                            new AccountLoginFailDialog(activity, R.style.account_loader_lifecycle_dialog)
                                    .showLoginFailDialog(userInfoResult.message, new AccountLoginFailDialog.OnClickListener() {
                                        @Override
                                        public void onClicked() {
                                            callback.onFailed(userInfoResult);
                                            extraCallback.onFailed(String.valueOf(userInfoResult.code));
                                        }
                                    });
                        } else {
                            if (activity != null) {
                                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), userInfoResult.message);
                            }
                            callback.onFailed(userInfoResult);
                            // The extra callback receives the numeric code as text, e.g. a code of
                            // 1011 becomes "1011".
                            extraCallback.onFailed(String.valueOf(userInfoResult.code));
                        }
                        if (mExtras != null && mExtras.containsKey("userId")) {
                            MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message, (long)mExtras.get("userId"));
                        } else {
                            MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message);
                        }
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("");
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setPhoneLoginType("");
                    }
                }

                @Override
                public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        AccountUtil.dissmissDialog(activity);
                    }
                    // Dismissal and flag reset come first so that callbacks run against a finished
                    // login state.
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                    if (null != callback) {
                        callback.onFailed(getErrorResult(null));
                        // The extra callback gets the fixed network error string rather than a
                        // numeric code.
                        extraCallback.onFailed(NETWORK_ERROR);
                    }

                    // Only in this variant's failure path is the throwable's raw message used as
                    // the event message.
                    if (!isSupportPoorNetwork) {
                        if (isBsdkChannel()) {
                            AppLogEventUtils.loginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), ErrorConstants.ERROR_NETWORK, t.getMessage(), null);
                        } else {
                            AppLogEventUtils.loginFail(null, ErrorConstants.ERROR_NETWORK, t.getMessage(), null);
                        }
                    }

                    if (t != null) {
                        if (mExtras != null && mExtras.containsKey("userId")) {
                            MonitorRbiUtils.channelLoginFailMonitor(ErrorConstants.ERROR_NETWORK, t.getMessage(), (long)mExtras.get("userId"));
                        } else {
                            MonitorRbiUtils.channelLoginFailMonitor(ErrorConstants.ERROR_NETWORK, t.getMessage());
                        }
                    }
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("");
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setPhoneLoginType("");
                    // User state is cleared last here, after the callbacks have already been
                    // called.
                    resetUserInfo();
                }
            });
        } catch (Exception t) {
            // Same cleanup as the other variant's catch; callbacks are not called.
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                AccountUtil.dissmissDialog(activity);
            }
            t.printStackTrace();
            Timber.tag(LOGIN_TAG).e(t);
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("");
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setPhoneLoginType("");
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
        }
    }

    /**
     * Resends a login with caller-supplied fields, typically including the activation code, then
     * funnels every outcome through handleActivationCodeVeify with no activity, so no dialog is
     * dismissed.
     */
    public void verifyActivationCode(final Map<String, Object> data, final VerifyLoginParams loginParams, final IAccountCallback<UserInfoResult> callback, final IExtraAccountCallback<String> extraCallback) {
        final long beginLoginTime = System.currentTimeMillis();
        final LoginApi api = retrofit.create(LoginApi.class);

        // The map is sent as is; no device or login ids are added here, so the caller must include
        // everything the login endpoint needs.
        Call<SdkUserInfo> accountCall = api.login(true, data);
        accountCall.enqueue(new Callback<SdkUserInfo>() {
            @Override
            public void onResponse(Call<SdkUserInfo> call, Response<SdkUserInfo> response) {
                // Read before the body check so that even a failed reply keeps its log id for the
                // failure event.
                String ttLogId = getTTLogId(response);
                if (response.body() != null) {
                    // Activation analytics record 1 only for code 0; any other code or a missing
                    // body records 0.
                    if (response.body().getCode() == 0) {
                        AppLogEventUtils.reportActivationCodeResult(1);
                    } else {
                        AppLogEventUtils.reportActivationCodeResult(0);
                    }
                    handleActivationCodeVeify(null, response.body(), loginParams, beginLoginTime, callback, ttLogId, extraCallback);
                } else {
                    // A missing body is turned into an empty record with the network error code,
                    // so it takes the same path as a transport failure.
                    AppLogEventUtils.reportActivationCodeResult(0);
                    SdkUserInfo sdkUserInfoResponse = new SdkUserInfo();
                    sdkUserInfoResponse.setCode(ErrorConstants.ERROR_NETWORK);
                    handleActivationCodeVeify(null, sdkUserInfoResponse, loginParams, beginLoginTime, callback, ttLogId, extraCallback);
                }
            }

            @Override
            public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                // No reply exists, so the ttLogId passed on is null.
                AppLogEventUtils.reportActivationCodeResult(0);
                SdkUserInfo sdkUserInfoResponse = new SdkUserInfo();
                sdkUserInfoResponse.setCode(ErrorConstants.ERROR_NETWORK);
                handleActivationCodeVeify(null, sdkUserInfoResponse, loginParams, beginLoginTime, callback, null, extraCallback);
            }
        });
    }

    /**
     * Shared ending for both activation paths. activity may be null (from verifyActivationCode),
     * and extraCallback is optional on every call. Login types are cleared on every outcome once a
     * callback is present.
     */
    private void handleActivationCodeVeify(final Activity activity, final SdkUserInfo sdkUserInfo, final VerifyLoginParams loginParams, final long beginLoginTime, final IAccountCallback<UserInfoResult> callback, String ttLogId, final IExtraAccountCallback<String> extraCallback) {
        if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
            AccountUtil.dissmissDialog(activity);
        }
        // Without a callback nothing is stored or reported, and the login types are left as they
        // were.
        if (callback == null) {
            return;
        }
        // adapt stores the account state on success; for a record without data, such as the
        // synthetic network error, it only copies code and message.
        UserInfoResult userInfoResult = adapt(sdkUserInfo, loginParams);
        if (userInfoResult.code == 0) {
            final long loginSuccessTime = System.currentTimeMillis();
            callback.onSuccess(userInfoResult);
            // On success sdkUserInfo has data, so the channel uid is available.
            if (extraCallback != null) {
                extraCallback.onSuccess(sdkUserInfo.getData().getChannel_uid());
            }

            ModuleManager.INSTANCE.getService(IRedPacketService.class).relateRedPacket();

            FusionUserInfoDataManager.saveFusionUserInfo(sdkUserInfo.getData());

            // Same duration rule as verifyLogin, with the test reversed: 0 means no start time was
            // stored, so 0 is reported.
            if (isBsdkChannel()) {
                if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAuthPassportLoginResDuration() == 0L) {
                    AppLogEventUtils.loginSuccess(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 0);
                } else {
                    AppLogEventUtils.loginSuccess(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), System.currentTimeMillis() - ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAuthPassportLoginResDuration());
                }
            } else {
                AppLogEventUtils.loginSuccess(null, 0);
            }

            try {
                if (mExtras != null && mExtras.containsKey("userId")) {
                    MonitorRbiUtils.channelLoginSuccessMonitor((long)mExtras.get("userId"),
                            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginSuccessTime - beginLoginTime);
                } else {
                    MonitorRbiUtils.channelLoginSuccessMonitor(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId(),
                            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginSuccessTime - beginLoginTime);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Timber.tag(LOGIN_TAG).e(e);
            }
            // A fresh login id is made only on success; unlike verifyLogin, the login types are
            // cleared after the if/else, not here.
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginId();
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setFirstLoginShowTime(0);
            LoginLogger.d(TAG, "handleActivationCodeVeify -> update login id, loginId:%s", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        } else {
            // The security error is shown as a toast on top of the normal failure handling below,
            // which still runs.
            if (userInfoResult.code == ChannelLoginErrorCode.SECURITY_ERROR_CODE) {
                if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null) {
                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), userInfoResult.message);
                }
            }
            // A network error code means no usable server reply, so the caller gets the generic
            // network result; any other code is reported with the server's own code and message.
            if (userInfoResult.code != ErrorConstants.ERROR_NETWORK) {
                if (isBsdkChannel()) {
                    // The event uses the raw record's code and message, which match what adapt
                    // copied into the result.
                    AppLogEventUtils.loginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), sdkUserInfo.getCode(), sdkUserInfo.getMessage(), ttLogId);
                } else {
                    AppLogEventUtils.loginFail(null, sdkUserInfo.getCode(), sdkUserInfo.getMessage(), ttLogId);
                }
                resetUserInfo();
                callback.onFailed(userInfoResult);
                if (extraCallback != null) {
                    extraCallback.onFailed(String.valueOf(userInfoResult.code));
                }
                if (mExtras != null && mExtras.containsKey("userId")) {
                    MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message, (long)mExtras.get("userId"));
                } else {
                    MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.code, userInfoResult.message);
                }
            } else {
                // The generic result hides any message in the record and reports the fixed network
                // error text.
                callback.onFailed(getErrorResult(null));
                if (extraCallback != null) {
                    extraCallback.onFailed(NETWORK_ERROR);
                }
                if (isBsdkChannel()) {
                    AppLogEventUtils.loginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), ErrorConstants.ERROR_NETWORK, sdkUserInfo.getMessage(), null);
                } else {
                    AppLogEventUtils.loginFail(null, ErrorConstants.ERROR_NETWORK, sdkUserInfo.getMessage(), null);
                }
                if (mExtras != null && mExtras.containsKey("userId")) {
                    MonitorRbiUtils.channelLoginFailMonitor(ErrorConstants.ERROR_NETWORK, sdkUserInfo.getMessage(), (long)mExtras.get("userId"));
                } else {
                    MonitorRbiUtils.channelLoginFailMonitor(ErrorConstants.ERROR_NETWORK, sdkUserInfo.getMessage());
                }
                // User state is cleared here too, but only after the caller and analytics have
                // been told.
                resetUserInfo();
            }
        }
        // Runs for success and both failure kinds, so a new login starts without leftover login
        // types.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("");
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setPhoneLoginType("");
    }

    /**
     * Trades an authorization code for an open id and access token and stores both in the config
     * service; every failure stores empty strings instead.
     */
    public void exchangeAccessToken(String code, final IAccountCallback<ExchangeTokenResponse> callback) {
        final LoginApi api = retrofit.create(LoginApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        Call<ExchangeTokenResponse> call = api.exchangeAccessToken(true, map);
        call.enqueue(new Callback<ExchangeTokenResponse>() {
            @Override
            public void onResponse(Call<ExchangeTokenResponse> call, Response<ExchangeTokenResponse> response) {
                // Success needs all four checks: a response, a body, a success flag and data.
                // Anything else is a failure.
                if (response != null && response.body() != null && response.body().isSuccess() && response.body().data != null) {
                    ExchangeData data = response.body().data;
                    // The open id is stored as the unique id, so app log headers are refreshed
                    // when setUniqueId reports true.
                    exchangeSetResult(data.sdkOpenId, data.accessToken);
                    ModuleManager.INSTANCE.getService(IRedPacketService.class).relateRedPacket();
                    if (null != callback) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    // Empty strings overwrite any earlier open id and token, so a failed exchange
                    // leaves no stale credentials.
                    exchangeSetResult("", "");
                    if (null != callback) {
                        if (response != null) {
                            callback.onFailed(response.body());
                        } else {
                            // Only a missing response gets the synthetic -1 result; otherwise the
                            // server's body is passed as is.
                            callback.onFailed(getTokenErrorResult(-1, "unknown"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ExchangeTokenResponse> call, Throwable t) {
                exchangeSetResult("", "");
                if (null != callback) {
                    // Transport failures use the network error code and the fixed network message.
                    callback.onFailed(getTokenErrorResult(ErrorConstants.ERROR_NETWORK, NETWORK_ERROR));
                }
            }
        });

    }

    /**
     * Both values are always written; empty strings are used to clear them.
     */
    private void exchangeSetResult(String uniqueId, String accessToken) {
        // App log headers are refreshed only when setUniqueId returns true.
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUniqueId(uniqueId)) {
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        }
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAccessToken(accessToken);
    }


    /**
     * Sends the user's real name and identity number together with the stored open id; context is
     * not used by the request itself.
     */
    public void realNameVerify(final Context context, String name, String id, final IAccountCallback<UserInfoResult> callback) {
        RealNameApi api = retrofit.create(RealNameApi.class);
        HashMap<String, String> map = new HashMap<>();
        // The open id comes from the config service, so this expects a completed login; before
        // one, whatever unique id is stored is sent.
        map.put("sdk_open_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        map.put("real_name", name);
        map.put("identity_number", id);
        Call<VerifyResponse> call = api.realNameVerify(true, map);
        call.enqueue(new Callback<VerifyResponse>() {
            @Override
            public void onResponse(Call<VerifyResponse> call, Response<VerifyResponse> response) {
                VerifyResponse verifyResponse = response.body();
                // The verified flag is set only for a success reply, and only inside the callback
                // check, so with a null callback the flag is not updated.
                if (verifyResponse != null && verifyResponse.isSuccess()) {
                    if (callback != null) {
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsIsVerify(true);
                        UserInfoResult result = new UserInfoResult();
                        result.code = verifyResponse.code;
                        result.message = verifyResponse.message;
                        Timber.tag(LOGIN_TAG).d("gsdk realNameVerify success");
                        callback.onSuccess(result);
                    }
                } else {
                    UserInfoResult result = new UserInfoResult();
                    if (null != verifyResponse) {
                        result.code = verifyResponse.code;
                        result.message = verifyResponse.message;
                    } else {
                        // A missing body is reported as the generic network error result.
                        result = getErrorResult(null);
                    }
                    if (callback != null) {
                        if (verifyResponse != null) {
                            Timber.tag(LOGIN_TAG).d("gsdk realNameVerify fail, code = " + verifyResponse.code);
                        }
                        callback.onFailed(result);
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyResponse> call, Throwable t) {
                // A network failure is logged and reported as -3000, like a missing body.
                if (callback != null) {
                    Timber.tag(LOGIN_TAG).d("gsdk realNameVerify fail, network timeout");
                    callback.onFailed(getErrorResult(null));
                }

            }
        });
    }


    /**
     * Asks the server to end the session for the stored access token, and on success clears local
     * login state through dealLogout before calling the callback.
     */
    public void logout(final Context context, HashMap<String, Object> extras, final IAccountCallback<UserInfoResult> callback) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("logout", null);
        LoginApi api = retrofit.create(LoginApi.class);
        HashMap<String, Object> map = new HashMap<>();
        // Extras are added after the token, so an extras entry named token replaces the stored
        // one.
        map.put("token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        map.putAll(extras);
        api.logout(true, map).enqueue(new Callback<SdkUserInfo>() {
            @Override
            public void onResponse(Call<SdkUserInfo> call, Response<SdkUserInfo> response) {
                SdkUserInfo userInfo = response.body();
                // Only a body with code 0 counts as success; the local state is cleared before the
                // caller is told.
                if (userInfo != null && userInfo.getCode() == 0) {
                    dealLogout(context);
                    UserInfoResult result = new UserInfoResult();

                    result.code = userInfo.getCode();
                    result.message = userInfo.getMessage();
                    callback.onSuccess(result);
                    Timber.tag(LOGIN_TAG).d("gsdk logout success");
                } else {
                    // getErrorResult passes on the server's code and message when there is a body,
                    // otherwise the network error.
                    callback.onFailed(getErrorResult(userInfo));
                    if (userInfo != null) {
                        Timber.tag(LOGIN_TAG).d("gsdk logout fail code = %d", userInfo.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                Timber.tag(LOGIN_TAG).d("gsdk logout fail, network timeout");
                if (callback != null) {
                    callback.onFailed(getErrorResult(null));
                }
            }
        });
    }

    /**
     * Turns a login reply into a UserInfoResult and, as a side effect, stores the account state in
     * the config service. Full data and params give a populated result; a reply without data gives
     * only code and message; a null reply gives code -1 with no message.
     */
    private UserInfoResult adapt(SdkUserInfo userInfoResponse, VerifyLoginParams params) {
        UserInfoResult result = new UserInfoResult();
        // params is required here as well; a reply with data but null params falls into the
        // code-and-message branch, and nothing is stored.
        if (null != userInfoResponse && null != userInfoResponse.getData() && null != params) {
            result.message = userInfoResponse.getMessage();
            result.code = userInfoResponse.getCode();
            UserInfo userInfo = new UserInfo();

            // The create time is written both here and to the config service below, and
            // resetUserInfo clears both.
            RocketSdkConfig.setUserCreateTime(userInfoResponse.getData().getCreateTime());
            IGameSdkConfigService gameSdkConfigService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
            // setUniqueId returns true to ask for an app log header refresh, which is done before
            // the token is stored.
            if (gameSdkConfigService.setUniqueId(userInfoResponse.getData().getSdkOpenId())) {
                ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
            }
            gameSdkConfigService.setAccessToken(userInfoResponse.getData().getAccessToken());
            gameSdkConfigService.setUserCreateTime(userInfoResponse.getData().getCreateTime());
            gameSdkConfigService.setsIsVerify(userInfoResponse.getData().isVerified());

            userInfo.setToken(userInfoResponse.getData().getAccessToken());
            ExtraData extraData = new ExtraData();
            // User type 1 means guest, e.g. a user type of 1 sets guest true and keeps 1 as the
            // user type.
            extraData.setGuest(1 == params.getUserType());
            extraData.setUserType(params.getUserType());
            extraData.setVerified(userInfoResponse.getData().isVerified());
            // The identity type comes from the cloud config value identity_type and is cast to
            // Integer.
            extraData.setIdentityType((Integer) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("identity_type"));

            if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
                extraData.setChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel);
            }
            if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null) {
                // The guest-entrance flag defaults to true when the preference was never written,
                // and is left unset when there is no app context.
                extraData.setGuestEntrance(SharedPrefUtils.getBoolean("is_guest_entrance", ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), true));
            }

            if (mExtras != null) {
                // Copies run in order, and a wrong value type for any key throws
                // ClassCastException, which stops the remaining copies and is only logged; earlier
                // fields stay set.
                try {
                    extraData.setUserId((Long) mExtras.get("userId"));
                    extraData.setNickname((String) mExtras.get("nickName"));
                    extraData.setAvatarUrl((String) mExtras.get("avatarUrl"));
                    extraData.setToken((String) mExtras.get("token"));
                    extraData.setBound((Boolean) mExtras.get("isBound"));
                    extraData.setLoginTime((Long)mExtras.get("loginTime"));
                    extraData.setHasPwd((Boolean)mExtras.get("hasPwd"));
                    extraData.setMobile((String)mExtras.get("mobile"));
                    // The bind list is only copied when the key exists, so an absent key keeps
                    // ExtraData's default.
                    if (mExtras.containsKey("i18n_bind_infos")) {
                        extraData.setI18nBindData((List<ExtraBindData>)mExtras.get("i18n_bind_infos"));
                    }
                    extraData.setBindType((Integer)mExtras.get("bindType"));
                    extraData.setBindStatus((Integer)mExtras.get("bindStatus"));
                } catch (Exception e) {
                    Timber.tag(LOGIN_TAG).e(e);
                }

            }
            extraData.setChannelId(params.getChannelId());
            // Runs after the extras copy, so the params' user id replaces any userId taken from
            // the extras.
            extraData.setUserId(params.getUserId());
            userInfo.setExtraData(extraData);
            result.data = userInfo;
        } else if (null != userInfoResponse) {
            result.code = userInfoResponse.getCode();
            result.message = userInfoResponse.getMessage();
        } else {
            // Only a null reply gets -1, which is never 0, so callers treat it as a failure.
            result.code = -1;
        }
        return result;
    }

    /**
     * Clears the create time held in RocketSdkConfig and the user info in the config service,
     * undoing what adapt stored.
     */
    private void resetUserInfo() {
        RocketSdkConfig.setUserCreateTime("");
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
    }

    /**
     * With a reply, its code and message are used; with null, the fixed network error code and
     * message.
     */
    private UserInfoResult getErrorResult(SdkUserInfo response) {
        UserInfoResult result = new UserInfoResult();
        if (null != response) {
            result.message = response.getMessage();
            result.code = response.getCode();
        } else {
            result.message = NETWORK_ERROR;
            result.code = ErrorConstants.ERROR_NETWORK;
        }
        return result;
    }

    /**
     * Builds a failed token response for cases with no server body.
     */
    private ExchangeTokenResponse getTokenErrorResult(int error, String msg) {
        ExchangeTokenResponse response = new ExchangeTokenResponse();
        response.code = error;
        response.message = msg;
        return response;
    }

    /**
     * True only when the channel op is exactly bsdk or bsdkintl. equals is called on the literals,
     * so a null channel op gives false, but the SDK config itself must not be null.
     */
    private boolean isBsdkChannel() {
        return "bsdk".equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp())
                || "bsdkintl".equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
    }


    /**
     * Returns the server's log id header so failure events can be matched with server logs; null
     * when there is no response or no such header.
     */
    public static String getTTLogId(Response response) {
        if (response == null) {
            return null;
        }
        List<Header> headers = response.headers();
        String xTtLogId = null;
        // The name match is exact and case-sensitive, and the loop does not stop, so with repeated
        // headers the last value wins.
        if (null != headers && headers.size() > 0) {
            for (Header h : headers) {
                if ("x-tt-logid".equals(h.name())) {
                    xTtLogId = h.value();
                }
            }
        }
        return xTtLogId;
    }

    /**
     * Builds a LatestUserInfo from the newest stored account on a pool thread, then hands it to
     * the callback on the executor from getExecutor(3). With no stored account the object is sent
     * with its default, empty fields.
     */
    public static void getLatestUserInfo(final ILoginInfoCallback callback) {
        // Database queries run here because they must not run on the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final LatestUserInfo latestUserInfo = new LatestUserInfo();
                IDatabaseService databaseService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
                List<UserInfoData> historyAccount = databaseService.getUserInfoDao().getHistoryAccountByThread();
                FusionUserInfoDao fusionUserInfoDao = databaseService.getFusionUserInfoDao();
                if (historyAccount != null && historyAccount.size() > 0) {
                    // Only the first history entry is used, so the DAO's ordering decides which
                    // account counts as latest.
                    UserInfoData userInfoData = historyAccount.get(0);
                    if (!TextUtils.isEmpty(userInfoData.userId + "")) {
                        // The fusion record is looked up by the user id as a string; its first
                        // entry supplies the open id and token stored at login.
                        List<FusionUserInfoData> fusionUserInfoDataList = fusionUserInfoDao.getFusionUserInfo(userInfoData.userId + "");
                        if (fusionUserInfoDataList != null && fusionUserInfoDataList.size() > 0) {
                            latestUserInfo.sdkOpenId = fusionUserInfoDataList.get(0).sdkOpenId;
                            latestUserInfo.token = fusionUserInfoDataList.get(0).accessToken;
                        }
                    }

                    GameUserInfo gameUserInfo = new GameUserInfo();
                    gameUserInfo.userType = userInfoData.userType;
                    // As in adapt, user type 1 marks a guest.
                    gameUserInfo.isGuest = userInfoData.userType == 1;
                    gameUserInfo.isVerified = userInfoData.isVerified;
                    gameUserInfo.userId = String.valueOf(userInfoData.userId);
                    gameUserInfo.channelId = ModuleManager.INSTANCE.getService(IMainInternalService.class)
                            .getSdkConfig().getChannelOp();
                    gameUserInfo.channel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel;

                    // Each connected account becomes an ExtraBindData; a null or empty list gives
                    // null rather than an empty list.
                    if (userInfoData.connect_infos != null && !userInfoData.connect_infos.isEmpty()) {
                        List<ExtraBindData> extraBindDataList = new ArrayList<>();
                        for (ConnectInfoData connectInfoData : userInfoData.connect_infos) {
                            ExtraBindData extraBindData = new ExtraBindData();
                            extraBindData.userId = connectInfoData.puid;
                            extraBindData.user_type = connectInfoData.user_type;
                            extraBindData.avatar_url = connectInfoData.avatar_url;
                            extraBindData.nickname = connectInfoData.nickname;
                            extraBindDataList.add(extraBindData);
                        }
                        gameUserInfo.connect_infos = extraBindDataList;
                    } else {
                        gameUserInfo.connect_infos = null;
                    }
                    // String.valueOf turns the stored conflicting user id into text, whatever its
                    // value.
                    gameUserInfo.conflictUserId = String.valueOf(userInfoData.conflictUserId);
                    latestUserInfo.gameUserInfo = gameUserInfo;
                }
                IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                // If the main service is missing, the callback is never called.
                if(mainInternalService != null) {
                    // The result is passed to another executor so the callback does not run on the
                    // database thread.
                    mainInternalService.getExecutor(3).execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(latestUserInfo);
                        }
                    });
                }
            }
        });
    }

    /**
     * Refreshes the cached latest-account info; it runs asynchronously, so the cache changes after
     * this method returns.
     */
    public static void updateLatestUserInfo() {
        LoginLogger.d("LatestLoginInfoManager", "updateLatestUserInfo");
        getLatestUserInfo(new ILoginInfoCallback() {
            @Override
            public void onResult(LatestUserInfo latestUserInfo) {
                LoginLogger.d("LatestLoginInfoManager", "updateLatestUserInfo -> result:%s", latestUserInfo);
                LatestLoginInfoManager.setLatestUserInfo(latestUserInfo);
            }
        });
    }

    /**
     * Clears local login state after logout. A null context skips the broadcast and the auto-login
     * preference, but the login flag and user info are still reset.
     */
    public void dealLogout(Context context) {
        if (null != context) {
            // The local broadcast carries the open id, so it is read before resetUserInfo clears
            // it below.
            Intent intent = new Intent("com.bytedance.ttgame.module.account.LOGOUT");
            intent.putExtra("gsdk_sdk_open_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        // Turning auto-login off keeps the next launch from logging the user back in silently.
        if (null != context) {
            SharedPrefUtils.putBoolean("is_auto_login", false, context.getApplicationContext());
        }
        LatestLoginInfoManager.setGsdkAccountIsLogin(false);
        // Done last so everything above can still read the current user state.
        resetUserInfo();
    }
}
