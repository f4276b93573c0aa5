// Stand-in for the host SDK's sign-in service interface (declaration only; implemented elsewhere).
package com.bytedance.ttgame.sdk.module.account.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import java.util.List;

public interface ITTAccountService {
    void init(TTAccountConfig config);

    /** The signed-in user, or null. */
    TTUserInfo getUserInfo();

    boolean isLogin();

    boolean isAutoLogin();

    // Panels
    void openLoginPanel(Context context, ICallback<TTUserInfoResult> callback);

    void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> callback);

    void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> callback);

    // No-UI sign-in
    void loginWithoutUI(Activity activity, int loginType, ICallback<TTUserInfoResult> callback);

    void createVisitor(Activity activity, ICallback<TTUserInfoResult> callback);

    void autoLoginWithoutUI(ICallback<TTUserInfoResult> callback);

    void autoLoginWithPoorNetwork(ICallback<TTUserInfoResult> callback);

    void lastAccountLogin(ICallback<TTUserInfoResult> callback);

    // History accounts
    void getHistoryAccounts(ICallback<List<UserInfoData>> callback);

    void deleteHistoryAccount(UserInfoData userInfoData, ICallback<Boolean> callback);

    void switchAccountWithoutUI(UserInfoData userInfoData, ICallback<TTUserInfoResult> callback);

    // Binding
    void authBindWithoutUI(Context context, int userType, ICallback<TTUserInfoResult> callback);

    void unBindWithoutUI(Context context, int userType, ICallback<TTUserInfoResult> callback);

    void forceRebindWithoutUI(Context context, int userType, int force, ICallback<TTUserInfoResult> callback);

    void connectAccount(Activity activity, int userType, ICallback<TTUserInfoResult> callback);

    // Succession code
    void createSuccessionCode(String password, ICallback<TTSuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Activity activity, TTSuccessionCodeInfo successionCodeInfo,
                                     ICallback<TTUserInfoResult> callback);

    void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String password, ICallback<TTSuccessionCodeResult> callback);

    // Social, age gate, guest
    void setupFacebookAutoEnabled(boolean enabled);

    void hasOpenFriendChainPermission(int platFormId, ICallback<ChainPermissionResponse> callback);

    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean openGate);

    void judgeAgeGate(IAccountAgeGateCallback callback);

    void ageGate(Activity activity, IAgeGateCallback callback);

    void releaseGuest(ICallback<ReleaseGuestResult> callback);
}
