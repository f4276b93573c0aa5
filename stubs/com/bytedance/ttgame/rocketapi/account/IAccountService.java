// Stand-in for the host SDK's account service interface, which the module implements.
package com.bytedance.ttgame.rocketapi.account;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.List;

public interface IAccountService {
    // Lifecycle
    void init(Context app);

    void initAfterDidReady(Context app, String did);

    void initOnHomeActivity(Context activity);

    // Identity and session
    String getSdkOpenId(Context app);

    boolean isLogin();

    boolean isCanAutoLoginNoUI();

    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    LatestUserInfo getLatestUserInfoSync();

    void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback);

    BsdkUserInfoContext fetchBsdkUserInfoContext();

    // Login and logout
    void login(Activity context, IAccountCallback<UserInfoResult> callback);

    void logout(Context context, IAccountCallback<UserInfoResult> callback);

    void switchLogin(Activity context, ISwitchCallback<UserInfoResult> callback);

    void loginNoUI(Activity context, int loginType, IAccountCallback<UserInfoResult> callback);

    void createVisitor(Activity context, IAccountCallback<UserInfoResult> callback);

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback);

    // History accounts
    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback);

    void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback);

    // Binding
    int bindUser(Activity context, IAccountCallback<UserInfoResult> callback);

    void authBindNoUI(Activity context, int type, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity context, int type, IAccountCallback<UserInfoResult> callback);

    void forceRebindNoUI(Activity context, int type, int force, IAccountCallback<UserInfoResult> callback);

    void connectAccount(Activity activity, int authType, IAccountCallback<UserInfoResult> callback);

    // Succession code
    void createSuccessionCode(String successionCode, IAccountCallback<SuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo,
                                     IAccountCallback<UserInfoResult> callback);

    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String successionCode, IAccountCallback<SuccessionCodeResult> callback);

    // Age gate
    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean status);

    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    void ageGate(Activity activity, IAgeGateCallback callback);

    // Social, minors, guest, cookie
    void setupFacebookAutoEnabled(boolean autoEnabled);

    void hasOpenFriendChainPermission(int platFormId, ICallback<ChainPermissionResult> callback);

    void setMinorLimit(String country, String serverId, String content, IMinorsCallback callback);

    void getMinorLimit(String country, String serverId, IMinorsCallback callback);

    void releaseGuest(ICallback<ReleaseResult> callback);

    void queryCookieSwitchStatus(ICallback<CookieResult> callback);

    void modifyCookieSwitchStatus(boolean status, ICallback<CookieResult> callback);

    // Pay
    void pay(Activity activity, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback);

    void queryGoods(Context context, QueryGoodsParams queryGoodsParams, IPayCallback<RocketGoods> callback);

    void queryProducts(List<String> productIds, IQueryProductsCallback callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> callback);

    void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);
}
