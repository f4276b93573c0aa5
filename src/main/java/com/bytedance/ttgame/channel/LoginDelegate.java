/*
 * Wraps the channel account service for the game layer. It turns the channel's TTUserInfoResult,
 * succession-code and age-gate results into the public UserInfoResult, SuccessionCodeResult and
 * AgeGateResult types. Every successful channel login goes through loginVerify, which builds
 * request parameters and hands them to AccountLoader for verification. Bind-type operations
 * instead rebuild the user from the local fusion database through fetchUserInfoResult. Instance
 * fields carry state between calls: mStartTime times whichever login started last, the
 * poor-network fields link the channel step to its verification outcome, and the activation-code
 * fields are filled by loginVerify's hook and later read by verifyActivationCodeWithoutUI.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.channel.account.AccountLoader;
import com.bytedance.ttgame.channel.account.ErrorConstants;
import com.bytedance.ttgame.channel.account.FusionUserInfoDataManager;
import com.bytedance.ttgame.channel.account.MonitorRbiUtils;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.pojo.VerifyLoginParams;
import com.bytedance.ttgame.channel.utils.AccountUtil;
import com.bytedance.ttgame.channel.activationcode.ui.ActivationCodeActivity;
import com.bytedance.ttgame.channel.event.AppLogEventUtils;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.account.internal.LoginEvent;
import com.bytedance.ttgame.sdk.module.account.api.IAccountAgeGateCallback;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.ReleaseGuestResult;
import com.bytedance.ttgame.sdk.module.account.api.TTBindInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.google.gson.Gson;

import g.base.cy;
import g.tt_sdk_account.qa;
import g.tt_sdk_account.tb;
import g.tt_sdk_account.tg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginDelegate {
    /**
     * Uptime in milliseconds when the most recent login flow began. Every login entry point
     * overwrites it, and each callback measures elapsed time against it. If two flows overlap,
     * both measure from the later start.
     */
    private long mStartTime;
    /**
     * Channel user info kept by autoLoginWithPoorNetwork so that a network failure can fall back
     * to the locally stored fusion record for this user id. Each success and failure branch of
     * that flow sets it back to null.
     */
    private TTUserInfo weakNetTTUserInfo = null;
    /**
     * Set to true when the poor-network channel step succeeds, and reset on every outcome. It
     * decides whether a later failure is logged as a game login failure or as a channel failure.
     * It also decides whether gameLoginSuccess reports the channel time a second time.
     */
    private boolean isChannelSuccessInPoorNetwork;

    /**
     * Result map from the activation-code hook, stored when that hook gets no Activity.
     * verifyActivationCodeWithoutUI adds activation_code to it and sends it.
     */
    private Map<String, Object> paramMap = null;
    /**
     * Verify parameters stored together with paramMap by the hook in loginVerify. If it is still
     * null when verifyActivationCodeWithoutUI runs, a fresh empty VerifyLoginParams is used
     * instead.
     */
    private VerifyLoginParams params = null;
    /**
     * Channel user-field map stored by the hook. verifyActivationCodeWithoutUI builds its
     * AccountLoader from this map when it is present.
     */
    private HashMap<String, Object> extraData = null;
    /**
     * Only the callback of the most recently opened activation-code panel is held here. Opening a
     * second panel replaces the first callback.
     */
    private ICallback<SdkUserInfo> openActivateCodePanelCallback = null;

    /**
     * Opens the channel login panel. On success, the elapsed channel time is logged and the result
     * goes on to server verification. On failure, the channel failure is logged only when the
     * result is non-null, and the caller always gets a converted error. A null result becomes code
     * -1 with message "fail".
     */
    public void login(final Context context, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ModuleManager.INSTANCE.getService(ITTAccountService.class)
                .openLoginPanel(context, new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult result) {
                        AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                        // The Context is cast to Activity here, so callers must pass an Activity,
                        // or this cast throws a ClassCastException once the panel succeeds.
                        loginVerify((Activity) context, result, callback, true);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult result) {
                        if (result != null) {
                            long costTime = SystemClock.uptimeMillis() - mStartTime;
                            AppLogEventUtils.loginChannelFail(result.code, result.message, costTime);
                        }
                        callback.onFailed(getErrorResult(result));
                    }
                });
                
        // reportNow runs right after the panel request is issued, not from a callback, so it
        // happens whatever the login outcome.
        ModuleManager.INSTANCE.getService(ISecureService.class).reportNow("login");
    }

    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        AccountLoader accountLoader = new AccountLoader();
        HashMap<String, Object> data = new HashMap<>();
        // Uses the channel op from the SDK config, or the fixed string "bsdkintl" when there is no
        // config. fetchUserInfoResult and loginVerify use the same fallback.
        data.put("channel_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null ? ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp() : "bsdkintl");
        accountLoader.logout(context, data , callback);
    }

    /**
     * Always returns 0 at once; the real outcome arrives later through the callback. On success,
     * the full user and bind info is rebuilt from the local database.
     */
    public int bindUser(final Context context, final IAccountCallback<UserInfoResult> callback) {
        ModuleManager.INSTANCE.getService(ITTAccountService.class).openVisitorBindPanel(context, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                fetchUserInfoResult(ttUserInfoResult, callback);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                // A failure that still carries a nonzero bind type is passed on with its bind type
                // and status through adaptBindResult. Any other failure, including a null result
                // or null data, becomes the generic error from getErrorResult.
                if (result != null && result.data != null && result.data.getBindType() != 0) {
                    callback.onFailed(adaptBindResult(result));
                } else {
                    callback.onFailed(getErrorResult(result));
                }
            }
        });
        return 0;
    }

    /**
     * Copies only code, message, bind status and bind type. All other ExtraData fields keep their
     * defaults. The caller has already checked that result is not null.
     */
    private UserInfoResult adaptBindResult(TTUserInfoResult result) {
        UserInfoResult userInfoResult = new UserInfoResult();
        userInfoResult.code = result.code;
        userInfoResult.message = result.message;
        UserInfo data = new UserInfo();
        ExtraData extraData = new ExtraData();
        if (result.data != null) {
            extraData.setBindStatus(result.data.getBindStatus());
            extraData.setBindType(result.data.getBindType());
        }
        data.setExtraData(extraData);
        userInfoResult.data = data;
        return userInfoResult;
    }

    /**
     * get user and bind info of local db
     */
    private void fetchUserInfoResult(TTUserInfoResult ttUserInfoResult, final IAccountCallback<UserInfoResult> callback) {
        tg.d("gsdk_bind", "fetchUserInfoResult()");
        if (ttUserInfoResult == null || ttUserInfoResult.data == null) {
            tg.d("gsdk_bind", "fetchUserInfoResult -> callback failed, ttUserInfoResult is null or ttUserInfoResult.data is null, ttUserInfoResult:%s", ttUserInfoResult);
            callback.onFailed(getErrorResult(null));
            return;
        }

        // Executor 0 does the database work and executor 3 delivers the callbacks, so the caller
        // never receives the result on the database thread.
        ExecutorService dbExecutor = ModuleManager.INSTANCE.getService(IMainInternalService.class).getExecutor(0);
        final ExecutorService callbackExecutor = ModuleManager.INSTANCE.getService(IMainInternalService.class).getExecutor(3);

        dbExecutor.submit(new Runnable() {
            @Override
            public void run() {
                IDatabaseService databaseService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
                // Each early exit below still posts its failure to the callback executor. That
                // keeps the delivery thread the same as on the success path.
                if (databaseService == null) {
                    tg.d("gsdk_bind", "fetchUserInfoResult -> callback failed, dbService is null");
                    callbackExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(getErrorResult(null));
                        }
                    });
                    return;
                }

                FusionUserInfoDao fusionUserInfoDao = databaseService.getFusionUserInfoDao();
                if(fusionUserInfoDao == null) {
                    tg.d("gsdk_bind", "fetchUserInfoResult -> callback failed, fusionUserInfoDao is null");
                    callbackExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(getErrorResult(null));
                        }
                    });
                    return;
                }

                // The numeric user id is the DAO key as a string; for example, user id 12345 is
                // looked up as "12345".
                List<FusionUserInfoData> fusionUserInfoList = fusionUserInfoDao.getFusionUserInfo(String.valueOf(ttUserInfoResult.data.getUserId()));
                // A missing or empty record list is a failure, because the access token can only
                // come from a stored fusion record.
                if (fusionUserInfoList == null || fusionUserInfoList.isEmpty()) {
                    tg.d("gsdk_bind", "fetchUserInfoResult -> callback failed, fusionUserInfoList is null or empty, fusionUserInfoList:%s", fusionUserInfoList);
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(getErrorResult(null));
                        }
                    });
                    return;
                }

                // Only the first record is used. Any further records for the same user id are
                // ignored.
                FusionUserInfoData fusionUserInfoData = fusionUserInfoList.get(0);

                // The result is marked successful with code 0 and message "success" before it is
                // filled in. Only the failure branches above produce any other code.
                UserInfoResult userInfoResult = new UserInfoResult();
                userInfoResult.code = 0;
                userInfoResult.message = "success";

                UserInfo userInfo = new UserInfo();

                ExtraData extraData = new ExtraData();
                // User type 1 is treated as a guest. The raw type is also copied, so both flags
                // stay consistent.
                extraData.setGuest(ttUserInfoResult.data.getUserType() == 1);
                extraData.setUserType(ttUserInfoResult.data.getUserType());
                extraData.setVerified(ttUserInfoResult.data.isVerified());
                // The identity type comes from the cloud service's stored "identity_type" value
                // and is cast to Integer.
                extraData.setIdentityType((Integer) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("identity_type"));
                // The channel is set only when an SDK config exists; otherwise it keeps its
                // default.
                if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
                    extraData.setChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel);
                }

                if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null) {
                    boolean isGuestEntrance = cy.a("is_guest_entrance", ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), true);
                    extraData.setGuestEntrance(isGuestEntrance);
                }

                extraData.setUserId(ttUserInfoResult.data.getUserId());
                extraData.setNickname(ttUserInfoResult.data.getNickname());
                extraData.setAvatarUrl(ttUserInfoResult.data.getAvatarUrl());
                extraData.setToken(ttUserInfoResult.data.getToken());
                extraData.setBound(ttUserInfoResult.data.isBound());
                extraData.setLoginTime(ttUserInfoResult.data.getLoginTime());
                extraData.setHasPwd(ttUserInfoResult.data.isHasPwd());
                extraData.setMobile(ttUserInfoResult.data.getMobile());
                extraData.setBindType(ttUserInfoResult.data.getBindType());
                extraData.setBindStatus(ttUserInfoResult.data.getBindStatus());
                // When connect infos is null, I18nBindData is left unset. A null entry in the list
                // maps to a null ExtraBindData in the same position.
                if (ttUserInfoResult.data.getConnect_infos() != null) {
                    List<ExtraBindData> bindDataList = new ArrayList<>();
                    for (int i = 0; i < ttUserInfoResult.data.getConnect_infos().size(); i++) {
                        bindDataList.add(changeTTBindInfo2ExtraBindInfo(ttUserInfoResult.data.getConnect_infos().get(i)));
                    }
                    extraData.setI18nBindData(bindDataList);
                }

                // The channel id uses the same fallback to "bsdkintl" as logout and loginVerify.
                extraData.setChannelId(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null ? ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp() : "bsdkintl");

                userInfo.setExtraData(extraData);
                // The token here is the access token from the database record, not the channel
                // token set in ExtraData a few lines above.
                userInfo.setToken(fusionUserInfoData.accessToken);

                userInfoResult.data = userInfo;

                tg.d("gsdk_bind", "fetchUserInfoResult -> callback success, userInfoResult:%s", userInfoResult);
                // The finished result is delivered on the callback executor, not on the database
                // thread.
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(userInfoResult);
                    }
                });
            }
        });
    }


    /**
     * Logged in means the stored unique id is non-empty. Both null and "" count as logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
    }

    /**
     * Opens the channel's switch-account panel. Successful switches are verified exactly like a
     * fresh login.
     */
    public void switchLogin(final Context context, final ISwitchCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService accountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        // Wraps the nullable ISwitchCallback as an IAccountCallback so loginVerify can call it
        // without null checks. If callback is null, the verification result is simply dropped.
        IAccountCallback<UserInfoResult> switchCallback = new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                if (null != callback) {
                    callback.onFailed(result);
                }
            }
        };
        accountService.openSwitchAccountPanel(context, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                // The Context is cast to Activity, as in login, so switchLogin also needs an
                // Activity.
                loginVerify((Activity) context, result, switchCallback , true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                // With a null callback, the failure path skips the failure logging as well as the
                // callback.
                if (null != callback) {
                    if (result != null) {
                        long costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(result.code, result.message, costTime);
                    }
                    callback.onFailed(getErrorResult(result));
                }
            }
        });
    }

    /**
     * Convenience overload that always passes enableNewUser as false.
     */
    private void loginVerify(Activity context, TTUserInfoResult result ,final IAccountCallback<UserInfoResult> callback , boolean sendDefaultEvent) {
        loginVerify(context, result, callback, false, sendDefaultEvent);
    }

    /**
     * Builds two inputs for AccountLoader: a map of the channel's user fields and a
     * VerifyLoginParams holding channel id, user type, user id and a JSON data string. It then
     * starts verifyLogin, passing a hook for the activation-code step. A null result or null data
     * fails at once with code -1 and message "fail".
     */
    private void loginVerify(Activity context, TTUserInfoResult result ,final IAccountCallback<UserInfoResult> callback , boolean enableNewUser , boolean sendDefaultEvent) {
        if (result != null && result.data != null) {
            // This local map hides the paramMap field for the rest of the method, including inside
            // the hook below.
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("userId", result.data.getUserId());
            paramMap.put("nickName", result.data.getNickname());
            paramMap.put("avatarUrl", result.data.getAvatarUrl());
            paramMap.put("token", result.data.getToken());
            paramMap.put("userType", result.data.getUserType());
            paramMap.put("isBound", result.data.isBound());
            paramMap.put("loginTime", result.data.getLoginTime());
            paramMap.put("hasPwd", result.data.hasPwd);
            paramMap.put("mobile", result.data.getMobile());
            paramMap.put("bindType", result.data.getBindType());
            paramMap.put("bindStatus", result.data.getBindStatus());
            if (result.data.getConnect_infos() != null) {
                List<ExtraBindData> bindDataList = new ArrayList<>();
                for (int i = 0; i < result.data.getConnect_infos().size(); i++) {
                    bindDataList.add(changeTTBindInfo2ExtraBindInfo(result.data.getConnect_infos().get(i)));
                }
                // The bind list is only added when connect infos is non-null, so the key may be
                // missing from the map.
                paramMap.put("i18n_bind_infos", bindDataList);
            }

            AccountLoader loader = new AccountLoader(paramMap);
            VerifyLoginParams params = new VerifyLoginParams();
            params.setChannelId(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null ? ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp() : "bsdkintl");

            params.setUserType(result.data.getUserType());
            params.setUserId(result.data.getUserId());
            JSONObject jsonObject = new JSONObject();
            try {
                // user_id is written as a string. For example, user 12345 with token "t" gives the
                // data {"user_id":"12345","token":"t"}.
                jsonObject.put("user_id", String.valueOf(result.data.getUserId()));
                jsonObject.put("token", result.data.getToken());
                params.setData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The quote flag is set only when the i18n flavor is active and the configured login
            // way is exactly "quote".
            if (FlavorUtilKt.isI18nFlavor() && "quote".equals(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay())) {
                params.setQuote(true);
            }

            // The hook returns true when it opened the activation-code panel. It returns false
            // when it had no Activity and only stored the data for a later call to
            // verifyActivationCodeWithoutUI.
            loader.verifyLogin(context, params, callback, enableNewUser, new AccountLoader.OpenVerfiyActivationCodeView() {

                @Override
                public boolean open(Activity context, Map<String, Object> resultMap, VerifyLoginParams verifyLoginParams, final IChannelCallback<String> callback) {
                    if (context != null) {
                        openActivationCodePanel(context, resultMap,
                                new ICallback<SdkUserInfo>() {
                                    @Override
                                    public void onSuccess(@Nullable SdkUserInfo sdkUserInfo) {
                                        // The hook's callback gets code 0 on success and -1 on
                                        // failure, each with Gson's JSON of the SdkUserInfo. A
                                        // null SdkUserInfo is written as the text null.
                                        callback.onResult(0, new Gson().toJson(sdkUserInfo));
                                    }

                                    @Override
                                    public void onFailed(@Nullable SdkUserInfo sdkUserInfo) {
                                        callback.onResult(-1, new Gson().toJson(sdkUserInfo));
                                    }
                                });
                        return true;
                    } else {
                        // no activity: keep the data for verifyActivationCodeWithoutUI
                        LoginDelegate.this.paramMap = resultMap;
                        // The paramMap field receives AccountLoader's resultMap and the params
                        // field receives its verify parameters.
                        LoginDelegate.this.params = verifyLoginParams;
                        // Because the local map hides the field, extraData receives the channel
                        // user-field map built at the top of this method, not resultMap.
                        extraData = paramMap;
                        return false;
                    }

                }
            } , sendDefaultEvent);
        } else {
            callback.onFailed(getErrorResult(null));
        }
    }

    /**
     * Stores the callback for getOpenActivateCodePanelCallback, then starts ActivationCodeActivity
     * with resultMap serialized by Gson as the "params" extra.
     */
    private void openActivationCodePanel(Context activity, Map<String, Object> resultMap,
                                         ICallback<SdkUserInfo> openActivateCodePanelCallback) {
        this.openActivateCodePanelCallback = openActivateCodePanelCallback;
        Intent intent = new Intent(activity, ActivationCodeActivity.class);
        Gson gson = new Gson();
        intent.putExtra("params", gson.toJson(resultMap));

        /**
         * 没有该flag启动会崩溃
         * AndroidRuntime: android.util.AndroidRuntimeException: Calling startActivity from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
         */
        if (!(activity instanceof Activity)) {
            // Adds FLAG_ACTIVITY_NEW_TASK only when the Context is not an Activity; an Activity
            // Context starts the panel in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    public ICallback<SdkUserInfo> getOpenActivateCodePanelCallback() {
        // Returns null until a panel has been opened, and afterwards the callback of the latest
        // panel.
        return openActivateCodePanelCallback;
    }



    /**
     * A null channel result gives code -1, message "fail" and null data. A non-null result keeps
     * its code and message and always gets a UserInfo with an ExtraData, so callers can read the
     * conflict user id without null checks.
     */
    private UserInfoResult getErrorResult(TTUserInfoResult result) {
        UserInfoResult userInfo = new UserInfoResult();
        if (result != null) {
            userInfo.message = result.message;
            userInfo.code = result.code;

            userInfo.data = new UserInfo();
            ExtraData extraData = new ExtraData();
            userInfo.data.setExtraData(extraData);
            // The conflict user id is copied only when the channel result carries data. Otherwise
            // it keeps ExtraData's default.
            if (result.data != null) {
                userInfo.data.getExtraData().setConflictUserId(result.data.getConflictUserId());
            }

            // Detailed error info is copied only when the channel's detail error code is nonzero;
            // a zero code leaves the target's detail fields as they were.
            if (result.detailErrorInfo != null && result.detailErrorInfo.errorCode != 0) {
                userInfo.detailErrorInfo.errorCode = result.detailErrorInfo.errorCode;
                userInfo.detailErrorInfo.errorMsg = result.detailErrorInfo.errorMsg;
                userInfo.detailErrorInfo.detailErrorCode = result.detailErrorInfo.detailErrorCode;
                userInfo.detailErrorInfo.detailErrorMsg = result.detailErrorInfo.detailErrorMsg;
            }
        } else {
            userInfo.message = "fail";
            userInfo.code = -1;
        }
        return userInfo;
    }

    /**
     * 无UI方式登录账号
     */
    public void loginWithoutUI(Activity activity, int loginType, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ModuleManager.INSTANCE.getService(ITTAccountService.class).loginWithoutUI(activity, loginType, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                loginVerify(null, result, callback , true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    if (result != null) {
                        long costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(result.code, result.message, costTime);
                    }
                    callback.onFailed(getErrorResult(result));
                }
            }
        });
        ModuleManager.INSTANCE.getService(ISecureService.class).reportNow("login");
    }

    /**
     * Creates a visitor account through the channel and verifies it like any other login, with a
     * null Activity.
     */
    public void createVisitor(Activity activity, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ModuleManager.INSTANCE.getService(ITTAccountService.class).createVisitor(activity, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                loginVerify(null, result, callback , true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    if (result != null) {
                        long costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(result.code, result.message, costTime);
                    }
                    callback.onFailed(getErrorResult(result));
                }
            }
        });
    }

    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        // Passes straight through to the channel service. The list and the callback thread are
        // whatever that service supplies.
        ModuleManager.INSTANCE.getService(ITTAccountService.class).getHistoryAccounts(callback);
    }

    /**
     * Looks up the local history and deletes every entry whose user id matches. If several entries
     * match, the callback is passed to each delete request. If the list is non-empty but nothing
     * matches, the callback is never invoked.
     */
    public void deleteHistoryAccount(long userId, final ICallback<Boolean> callback) {
        final ITTAccountService accountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);

        getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> userInfos) {
                // With a null callback the method returns before deleting anything.
                if (callback == null) {
                    return;
                }
                if (null == userInfos || userInfos.size() == 0) {
                    // An empty or null history counts as failure, and cy.a is then called with
                    // is_auto_login and false.
                    callback.onFailed(false);
                    cy.a("is_auto_login", false , ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    return;
                }
                for (int i = 0; i < userInfos.size(); i++) {
                    if (null != userInfos.get(i) && userInfos.get(i).userId == userId) {
                        accountService.deleteHistoryAccount(userInfos.get(i), callback);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> userInfos) {
                if (callback != null) {
                    callback.onFailed(false);
                }
            }
        });
    }

    /**
     * Sets the login type to "history" before the lookup, so it is already changed even if the
     * lookup fails. The first matching user id is then switched to without a UI and verified.
     */
    public void switchAccount(long userId, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("history");
        this.getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> userInfos) {
                if (callback == null) {
                    return;
                }
                if (null == userInfos || userInfos.size() == 0) {
                    // Empty history, no matching id and a failed lookup all call onFailed with
                    // null, not with a getErrorResult object. The caller must handle a null
                    // result.
                    callback.onFailed(null);
                    return;
                }

                UserInfoData localUserInfo = null;

                for (int i = 0; i < userInfos.size(); i++) {
                    if (null != userInfos.get(i) && userInfos.get(i).userId == userId) {
                        localUserInfo = userInfos.get(i);
                        break;
                    }
                }

                if (null != localUserInfo) {
                    ModuleManager.INSTANCE.getService(ITTAccountService.class).switchAccountWithoutUI(localUserInfo, new ICallback<TTUserInfoResult>() {
                        @Override
                        public void onSuccess(@Nullable TTUserInfoResult result) {
                            AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                            loginVerify(null, result, callback , true);
                        }


                        @Override
                        public void onFailed(@Nullable TTUserInfoResult result) {
                            if (result != null) {
                                long costTime = SystemClock.uptimeMillis() - mStartTime;
                                AppLogEventUtils.loginChannelFail(result.code, result.message, costTime);
                            }
                            // A failed channel switch returns the converted channel error and logs
                            // the channel failure time when a result exists.
                            callback.onFailed(getErrorResult(result));
                        }
                    });
                } else {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> userInfos) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
    }


    public boolean isAutoLogin() {
        return ModuleManager.INSTANCE.getService(ITTAccountService.class).isAutoLogin();
    }


    /**
     * Auto-login without a UI. If the callback is null, the success path skips both the timing log
     * and loginVerify, so no verification is started.
     */
    public void autoLoginWithoutUI(final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ModuleManager.INSTANCE.getService(ITTAccountService.class).autoLoginWithoutUI(new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                    loginVerify(null, result, callback , true);
                }
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    if (result != null) {
                        long costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(result.code, result.message, costTime);
                    }
                    callback.onFailed(getErrorResult(result));
                }
            }
        });
    }

        /**
         * Auto-login that can fall back to local data. Channel success or a channel network
         * failure with data stores the channel user in weakNetTTUserInfo. Every outcome then
         * reaches callbackResult. On a network-error failure with a stored user, callbackResult
         * tries the user's stored fusion record from the database. If that record loads, login
         * counts as successful from local data; otherwise all login state is reset.
         */
        public void autoLoginWithPoorNetwork(final Activity activity, final IAccountCallback<PeerNetworkUserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        // Adapter between verification and the caller. Results are converted with
        // AccountUtil.invertToPeerNetworkInfo, with an empty unique id on the direct success path
        // and the stored unique id on the local fallback.
        IAccountCallback<UserInfoResult> callbackResult = new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                // Verification succeeded, so the cached channel user is cleared and the
                // poor-network flag is reset after the caller has been notified.
                weakNetTTUserInfo = null;
                if (callback != null) {
                    callback.onSuccess(AccountUtil.invertToPeerNetworkInfo("", result));
                }
                cy.a("is_auto_login", true , ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                isChannelSuccessInPoorNetwork = false;
            }

            @Override
            public void onFailed(@Nullable final UserInfoResult result) {
                // The fallback needs both a network error code and a cached channel user. It can
                // be reached when verification fails after channel success, or straight from a
                // channel failure that still carried data.
                if (result != null && result.code == ErrorConstants.ERROR_NETWORK && weakNetTTUserInfo != null) {
                    // The long user id is turned into a string key by appending an empty string;
                    // for example, 12345 becomes "12345".
                    FusionUserInfoDataManager.loadFusionUserInfoFromDb(weakNetTTUserInfo.getUserId() + "", new ICallback<FusionUserInfoData>() {
                        @Override
                        public void onSuccess(@Nullable FusionUserInfoData fusionUserInfoData) {
                            final UserInfoResult userInfoResult = FusionUserInfoDataManager.successFromLoadLocalData(fusionUserInfoData, weakNetTTUserInfo);

                            // The cached channel user is passed to qa's setTTUserInfo before the
                            // cache is cleared. gameLoginSuccess later reads it back with
                            // getTTUserInfo to set the SDK user id.
                            qa.getInstance().setTTUserInfo(weakNetTTUserInfo);
                            weakNetTTUserInfo = null;
                            // The callback is moved to the UI thread only when this runs off the
                            // main looper and the Activity exists and is not finishing. Otherwise
                            // it runs on the current thread, which may be a background thread.
                            if (Looper.getMainLooper() != Looper.myLooper() && activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(AccountUtil.invertToPeerNetworkInfo(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), userInfoResult));
                                    }
                                });
                            } else {
                                callback.onSuccess(AccountUtil.invertToPeerNetworkInfo(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), userInfoResult));
                            }

                            cy.a("is_auto_login", true , ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                            // Passes the flow's start time. gameLoginSuccess checks
                            // isChannelSuccessInPoorNetwork when it runs, to avoid reporting the
                            // channel time twice.
                            gameLoginSuccess(userInfoResult, mStartTime);
                        }

                        @Override
                        public void onFailed(@Nullable FusionUserInfoData fusionUserInfoData) {
                            // The local record could not be loaded, so the original network
                            // failure goes to the caller. The thread choice is the same as on the
                            // success branch.
                            if (Looper.getMainLooper() != Looper.myLooper() && activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailed(AccountUtil.invertToPeerNetworkInfo("", result));
                                    }
                                });
                            } else {
                                callback.onFailed(AccountUtil.invertToPeerNetworkInfo("", result));
                            }
                            if (result != null) {
                                long timeOfLogin = SystemClock.uptimeMillis() - mStartTime;
                                // If the channel step had succeeded, only the game step failed, so
                                // the failure is logged with the login way. Otherwise it is logged
                                // as a channel failure with its elapsed time.
                                if (isChannelSuccessInPoorNetwork) {
                                    AppLogEventUtils.loginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), result.code, result.message, null);
                                } else {
                                    AppLogEventUtils.loginChannelFail(result.code, result.message, timeOfLogin);
                                }
                            }
                            // Every piece of login state is cleared before the app-log headers are
                            // refreshed, so the headers no longer carry this user.
                            isChannelSuccessInPoorNetwork = false;
                            cy.a("is_auto_login", false , ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            weakNetTTUserInfo = null;
                            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();

                            qa.getInstance().setTTUserInfo(null);
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                        }
                    });
                } else {
                    // No fallback is possible: the error is not a network error, or there is no
                    // cached channel user. The flow logs the failure twice, once as a channel
                    // failure and once through tb.sendLoginFail tagged "auto", then clears the
                    // same state as the failed-fallback branch.
                    weakNetTTUserInfo = null;
                    if (result != null) {
                        long timeOfLogin = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(result.code, result.message, timeOfLogin);
                        tb.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", result.code, result.message, "", null, "auto");
                    }
                    if (callback != null) {
                        callback.onFailed(AccountUtil.invertToPeerNetworkInfo("", result));
                    }
                    isChannelSuccessInPoorNetwork = false;
                    cy.a("is_auto_login", false , ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();

                    qa.getInstance().setTTUserInfo(null);
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();

                }
            }
        };

        // The start time is set again just before the channel call, replacing the value set at the
        // top of the method.
        mStartTime = SystemClock.uptimeMillis();
        ModuleManager.INSTANCE.getService(ITTAccountService.class).autoLoginWithPoorNetwork(new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                // The flag is set before verification starts, so a failure reported by
                // verification is treated as a game-step failure.
                isChannelSuccessInPoorNetwork = true;
                if (result != null) {
                    // A null result leaves weakNetTTUserInfo as it was. loginVerify then fails at
                    // once with code -1, which is not a network error, so no fallback is tried.
                    weakNetTTUserInfo = result.data;
                }

                loginVerify(null, result, callbackResult , true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {

                // The converted error keeps the channel's code, so callbackResult can test for
                // ERROR_NETWORK. Data is cached only for that code.
                UserInfoResult userInfo = getErrorResult(result);
                if (result != null && result.code == ErrorConstants.ERROR_NETWORK && result.data != null) {
                    weakNetTTUserInfo = result.data;
                }


                // callbackResult.onFailed runs before the flag is reset. Code that runs
                // synchronously inside it still sees the value the flag had before.
                callbackResult.onFailed(userInfo);
                isChannelSuccessInPoorNetwork = false;
            }
        });
    }

    /**
     * Links a third-party provider to the current account. On success, the full user and bind info
     * is rebuilt from the local database instead of using the channel response directly.
     */
    public void authBind(Context context, int provider, final IAccountCallback<UserInfoResult> callback) {
        ModuleManager.INSTANCE.getService(ITTAccountService.class).authBindWithoutUI(context, provider, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                fetchUserInfoResult(result, callback);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    callback.onFailed(getErrorResult(result));
                }
            }
        });
    }

    /**
     * Unlinks a provider. It shares the database rebuild of authBind and forceRebindNoUI, so the
     * caller receives bind info read after the change.
     */
    public void unBind(Context context, int provider, final IAccountCallback<UserInfoResult> callback) {
        ModuleManager.INSTANCE.getService(ITTAccountService.class).unBindWithoutUI(context, provider, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                fetchUserInfoResult(result, callback);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    callback.onFailed(getErrorResult(result));
                }
            }
        });
    }

    /**
     * A success result with data is passed on with its id and code. Every other case, including a
     * success with null data, reaches onFailed with code -1 and id and code both "-1". A failure
     * result with data keeps the server's code and message.
     */
    public void createSuccessionCode(String accessToken, final IAccountCallback<SuccessionCodeResult> callback) {
        ModuleManager.INSTANCE.getService(ITTAccountService.class).createSuccessionCode(accessToken, new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable TTSuccessionCodeResult result) {
                if (null != callback && result != null && result.data != null) {
                    SuccessionCodeResult successionCodeResult = new SuccessionCodeResult();

                    successionCodeResult.code = result.code;
                    successionCodeResult.message = result.message;
                    successionCodeResult.data = new SuccessionCodeInfo(result.data.succession_id, result.data.succession_code);

                    callback.onSuccess(successionCodeResult);
                } else {
                    SuccessionCodeResult successionCodeResult = new SuccessionCodeResult();

                    successionCodeResult.code = -1;
                    successionCodeResult.message = "回调出错";
                    successionCodeResult.data = new SuccessionCodeInfo("-1", "-1");
                    if (null != callback) {
                        callback.onFailed(successionCodeResult);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable TTSuccessionCodeResult result) {
                if (null != callback && result != null && result.data != null) {
                    SuccessionCodeResult successionCodeResult = new SuccessionCodeResult();

                    successionCodeResult.code = result.code;
                    successionCodeResult.message = result.message;
                    successionCodeResult.data = new SuccessionCodeInfo(result.data.succession_id, result.data.succession_code);

                    callback.onFailed(successionCodeResult);
                } else {
                    SuccessionCodeResult successionCodeResult = new SuccessionCodeResult();

                    successionCodeResult.code = -1;
                    successionCodeResult.message = "回调出错";
                    successionCodeResult.data = new SuccessionCodeInfo("-1", "-1");
                    if (null != callback) {
                        callback.onFailed(successionCodeResult);
                    }
                }
            }
        });
    }

    /**
     * Logs in with a succession code. A null SuccessionCodeInfo is passed to the channel as a null
     * TTSuccessionCodeInfo rather than being rejected. reportNow runs as soon as the request is
     * issued.
     */
    public void loginNoUIWithSuccessionCode(final Activity activity, SuccessionCodeInfo successionInfo, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService accountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ICallback<TTUserInfoResult> loginCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                loginVerify(null, result, callback , true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    if (result != null) {
                        long costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(result.code, result.message, costTime);
                    }
                    callback.onFailed(getErrorResult(result));
                }
            }
        };

        TTSuccessionCodeInfo ttSuccessionCodeInfo = null;
        if (successionInfo != null) {
            // Copies the succession id and code into the channel's own info type.
            ttSuccessionCodeInfo = new TTSuccessionCodeInfo(successionInfo.succession_id, successionInfo.succession_code);
        }
        accountService.loginNoUIWithSuccessionCode(activity, ttSuccessionCodeInfo, loginCallback);
        ModuleManager.INSTANCE.getService(ISecureService.class).reportNow("login");
    }

    /**
     * Queries the current succession code. Only a success result that carries data reaches
     * onSuccess; every other case goes to onFailed.
     */
    public void querySuccessionCode(final IAccountCallback<SuccessionCodeResult> callback) {
        ModuleManager.INSTANCE.getService(ITTAccountService.class).querySuccessionCode(new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable TTSuccessionCodeResult result) {
                if (result != null && result.data != null) {
                    SuccessionCodeResult successionCodeResult = createSuccessionCodeResult(result);

                    successionCodeResult.data = new SuccessionCodeInfo(result.data.succession_id, result.data.succession_code);
                    callback.onSuccess(successionCodeResult);
                } else {
                    callback.onFailed(createSuccessionCodeResult(null));
                }
            }

            @Override
            public void onFailed(@Nullable TTSuccessionCodeResult result) {
                if (result != null && result.data != null) {
                    callback.onFailed(createSuccessionCodeResult(result));
                } else {
                    callback.onFailed(createSuccessionCodeResult(null));
                }
            }
        });
    }

    /**
     * Changes the succession code using the same result conversion as querySuccessionCode, so
     * success again needs non-null data.
     */
    public void changeSuccessionCode(Activity activity, String successionCode, final IAccountCallback<SuccessionCodeResult> callback) {
        ModuleManager.INSTANCE.getService(ITTAccountService.class).changeSuccessionCode(activity, successionCode, new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable TTSuccessionCodeResult result) {
                if (result != null && result.data != null) {
                    SuccessionCodeResult successionCodeResult = createSuccessionCodeResult(result);
                    successionCodeResult.data = new SuccessionCodeInfo(result.data.succession_id, result.data.succession_code);
                    callback.onSuccess(successionCodeResult);
                } else {
                    callback.onFailed(createSuccessionCodeResult(null));
                }
            }

            @Override
            public void onFailed(@Nullable TTSuccessionCodeResult result) {
                if (result != null && result.data != null) {
                    callback.onFailed(createSuccessionCodeResult(result));
                } else {
                    callback.onFailed(createSuccessionCodeResult(null));
                }
            }
        });
    }

    /**
     * A non-null result must carry data, because its id and code are read without a check; both
     * callers check this first. A null result becomes code -1 with a fixed message and id and code
     * both "-1".
     */
    private SuccessionCodeResult createSuccessionCodeResult(@Nullable TTSuccessionCodeResult result) {
        if (result != null) {
            SuccessionCodeResult successionCodeResult = new SuccessionCodeResult();
            successionCodeResult.code = result.code;
            successionCodeResult.message = result.message;
            successionCodeResult.data = new SuccessionCodeInfo(result.data.succession_id, result.data.succession_code);
            return successionCodeResult;
        } else {
            SuccessionCodeResult successionCodeResult = new SuccessionCodeResult();
            successionCodeResult.code = -1;
            successionCodeResult.message = "回调出错";
            successionCodeResult.data = new SuccessionCodeInfo("-1", "-1");
            return successionCodeResult;
        }
    }


    /**
     * Forces a provider rebind with the given force value. A successful rebind is read back from
     * the local database, as in authBind and unBind.
     */
    public void forceRebindNoUI(Context context, int provider, int force, final IAccountCallback<UserInfoResult> callback) {
        ModuleManager.INSTANCE.getService(ITTAccountService.class).forceRebindWithoutUI(context, provider, force, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                fetchUserInfoResult(result, callback);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    callback.onFailed(getErrorResult(result));
                }
            }
        });
    }

    /**
     * Sends an activation code without a panel, using what the hook in loginVerify stored. Without
     * stored params, a fresh empty VerifyLoginParams is used and paramMap becomes a new map
     * holding only activation_code.
     */
    public void verifyActivationCodeWithoutUI(String code, final IAccountCallback<UserInfoResult> callback) {
        // When params is null, paramMap is replaced even if it is not null. That keeps a stored
        // result map from being paired with empty parameters.
        if (params == null) {
            params = new VerifyLoginParams();
            paramMap = new HashMap<>();
        }

        // params may already be set while paramMap is null. In that case only the map is created.
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put("activation_code", code);
        AccountLoader loader;
        // With stored user fields, the loader is built from them. For example, after a stash,
        // extraData holds keys such as userId and token. Without a stash, the loader has no
        // initial map.
        if (extraData != null) {
            loader = new AccountLoader(extraData);
        } else {
            loader = new AccountLoader();
        }

        //激活码 直接传递null
        loader.verifyActivationCode(paramMap, params, callback ,null);
    }

    /**
     * Logs in again with the last account the channel knows. The result is verified like any other
     * login, with a null Activity.
     */
    public void lastAccountLogin(final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ICallback<TTUserInfoResult> loginCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                loginVerify(null, result, callback , true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    if (result != null) {
                        long costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(result.code, result.message, costTime);
                    }
                    callback.onFailed(getErrorResult(result));
                }
            }
        };

        ModuleManager.INSTANCE.getService(ITTAccountService.class).lastAccountLogin(loginCallback);
    }

    /**
     * Connects a provider to the current account. The channel result is then sent through
     * loginVerify, so the outcome is verified like a login, not rebuilt from the database.
     */
    public void connectAccount(Activity activity, int provider, final IAccountCallback<UserInfoResult> callback) {
        ICallback<TTUserInfoResult> connectCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult result) {
                loginVerify(null , result, callback , true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult result) {
                if (null != callback) {
                    callback.onFailed(getErrorResult(result));
                }
            }
        };

        ITTAccountService accountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        // If the channel reports no login, the method builds a synthetic channel result with code
        // NOT_LOGIN, message "not login" and an empty TTUserInfo. getErrorResult therefore copies
        // the conflict user id from that empty info.
        if (!accountService.isLogin()) {
            TTUserInfoResult result = new TTUserInfoResult();
            result.data = new TTUserInfo();
            result.code = ErrorConstants.NOT_LOGIN;
            result.message = "not login";
            callback.onFailed(getErrorResult(result));
            return;
        }
        accountService.connectAccount(activity , provider , connectCallback);
    }

    public void setupFacebookAutoEnabled(boolean enabled) {
        // Passes the Facebook auto-enable flag straight to the channel service.
        ModuleManager.INSTANCE.getService(ITTAccountService.class).setupFacebookAutoEnabled(enabled);
    }

    /**
     * Returns null for a null input. Otherwise it copies user type, user id, nickname and avatar
     * URL into a new ExtraBindData.
     */
    private ExtraBindData changeTTBindInfo2ExtraBindInfo(TTBindInfo info) {
        ExtraBindData bindData = null;
        if(null != info) {
            bindData = new ExtraBindData();
            bindData.user_type = info.user_type;

            bindData.userId = info.userId;

            bindData.nickname = info.nickname;
            bindData.avatar_url = info.avatar_url;
        }
        return bindData;
    }

    /**
     * Finishes a login restored from local data in the poor-network flow. It sets the SDK user id,
     * posts a LoginEvent, asks the red packet service to relate red packets, logs the result and
     * resets the poor-network flag.
     */
    private void gameLoginSuccess(UserInfoResult userInfo, long startTime) {

        // The end time is read once at the start, so the logged success and the monitor record the
        // same duration.
        long endTime = SystemClock.uptimeMillis();

        //自动登录成功
        TTUserInfo ttUserInfo = qa.getInstance().getTTUserInfo();
        // If getTTUserInfo returns null, the user id is left as it is and the app-log headers are
        // not refreshed.
        if (ttUserInfo != null) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(ttUserInfo.getUserId());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        }

        cy.a("is_auto_login", true , ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        //自动登录成功后发消息通知
        EventBus.getDefault().post(new LoginEvent());
        //登录成功后刷新红包列表
        ModuleManager.INSTANCE.getService(IRedPacketService.class).relateRedPacket();

        // appLog 发送成功回调
        if (!isChannelSuccessInPoorNetwork) {
            // The channel time is reported here only if the flow has not already reported a
            // channel success.
            AppLogEventUtils.loginChannelSuccess(endTime - startTime);
        }
        // The game login success is logged with the current login way and code 0.
        AppLogEventUtils.loginSuccess(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 0);

        //在弱网中作为标志被置true，此处复位为false
        isChannelSuccessInPoorNetwork = false;

        // The monitor call is wrapped so an exception there is printed and ignored, and the login
        // stays successful.
        try {
            // Prefers the user id from the result's ExtraData. If any link in that chain is null,
            // it uses the stored SDK user id instead.
            if(userInfo != null &&
                    userInfo.data != null &&
                    userInfo.data.getExtraData() != null) {
                MonitorRbiUtils.channelLoginSuccessMonitor(
                        userInfo.data.getExtraData().getUserId(),
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(),
                        (endTime - startTime));
            } else {
                MonitorRbiUtils.channelLoginSuccessMonitor(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId(), ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), (endTime - startTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean queryAgeGateStatus() {
        // Reads the age gate status straight from the channel service.
        return ModuleManager.INSTANCE.getService(ITTAccountService.class).queryAgeGateStatus();
    }

    public void modifyAgeGateStatus(boolean openGate) {
        // Passes the requested gate state straight to the channel service.
        ModuleManager.INSTANCE.getService(ITTAccountService.class).modifyAgeGateStatus(openGate);
    }

    /**
     * Converts the channel's age-gate callback into an AgeGateResult. Success uses code 0 with an
     * empty message. Failure keeps the channel's code and message and sets every numeric field to
     * 0 and multiAccountIsolation to false.
     */
    public void judgeAgeGate(IAccountCallback<AgeGateResult> iAccountCallback) {
        ModuleManager.INSTANCE.getService(ITTAccountService.class).judgeAgeGate(new IAccountAgeGateCallback() {
            public void onSuccess(long ageGateGapMs, int ageGateLifetimeS, int restrictAge, boolean multiAccountIsolation) {
                AgeGateResult data = new AgeGateResult(0, "", ageGateGapMs, ageGateLifetimeS, restrictAge, multiAccountIsolation);
                iAccountCallback.onSuccess(data);
            }

            public void onFail(int code, @NotNull String message) {
                AgeGateResult data = new AgeGateResult(code, message, 0, 0, 0, false);
                iAccountCallback.onFailed(data);
            }
        });
    }

    public void ageGate(Activity activity, IAgeGateCallback iAgeGateCallback) {
        // Adapts the channel's age-gate callback interface to the public IAgeGateCallback and
        // forwards only the pass flag.
        ModuleManager.INSTANCE.getService(ITTAccountService.class).ageGate(activity, new com.bytedance.ttgame.sdk.module.account.api.IAgeGateCallback() {
            @Override
            public void onResult(boolean isPass) {
                iAgeGateCallback.onResult(isPass);
            }
        });
    }

    /**
     * Releases the guest account. When the channel says the released user was a visitor, local
     * logout happens before the caller is notified. Callbacks are posted to executor 3. If the
     * main internal service is missing, the caller is never notified.
     */
    public void releaseGuest(ICallback<ReleaseResult> callback) {
        
        ICallback<ReleaseGuestResult> releaseGuestCallback = new ICallback<ReleaseGuestResult>() {
            @Override
            public void onSuccess(ReleaseGuestResult result) {
                ReleaseResult releaseResult = new ReleaseResult();
                // result is read without a null check on this path, unlike onFailed below.
                releaseResult.code = result.code;
                releaseResult.message = result.message;
                if (result.data != null) {
                    releaseResult.needLogout = result.data.is_visitor;
                }
                //需要 logout 则进行主动logout
                if (releaseResult.needLogout) {
                    AccountLoader accountLoader = new AccountLoader();
                    accountLoader.dealLogout(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("logout",null);
                }

                IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                if (mainInternalService != null) {
                    mainInternalService.getExecutor(3).execute(new Runnable() {
                        @Override
                        public void run() {
                            // A channel success callback whose code is nonzero is passed to the
                            // caller as a failure.
                            if (result.code == 0) {
                                callback.onSuccess(releaseResult);
                                Timber.tag("gsdk").w("releaseGuest in logindelegate onSuccess,"+releaseResult.toString());
                            } else {
                                callback.onFailed(releaseResult);
                                Timber.tag("gsdk").w("releaseGuest in logindelegate onfailed,"+releaseResult.toString());
                            }
                        }
                    });
                }

            }

            @Override
            public void onFailed(ReleaseGuestResult result) {
                // A null result yields a ReleaseResult with default fields. No logout is attempted
                // on this path, even when is_visitor was reported.
                ReleaseResult releaseResult = new ReleaseResult();
                if (result != null) {
                    releaseResult.code = result.code;
                    releaseResult.message = result.message;
                    if (result.data != null) {
                        releaseResult.needLogout = result.data.is_visitor;
                    }
                }

                IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                if (mainInternalService != null) {
                    mainInternalService.getExecutor(3).execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(releaseResult);
                            Timber.tag("gsdk").w("releaseGuest in logindelegate onfailed,"+releaseResult.toString());
                        }
                    });
                }
            }
        };
        // Starts the release. The adapter above handles every conversion and thread switch.
        ModuleManager.INSTANCE.getService(ITTAccountService.class).releaseGuest(releaseGuestCallback);
    }
}
