// Stand-in for the host SDK's user/session state service.
package com.bytedance.ttgame.main.internal;

public interface IGameSdkConfigService {
    String getUniqueId();

    /** @return true when the stored unique id changed */
    boolean setUniqueId(String uniqueId);

    String getAccessToken();

    void setAccessToken(String accessToken);

    String getLoginId();

    /** Replaces the login id with a new one. */
    void setLoginId();

    int getUiFlag();

    void setUiFlag(int uiFlag);

    String getSourceToActivation();

    void setSourceToActivation(String source);

    String getAdid();

    boolean isLogining();

    void setIsLogining(boolean logining);

    long getAuthPassportLoginResDuration();

    void setAuthPassportLoginResDuration(long duration);

    String getLoginWay();

    String getLoginType();

    void setLoginType(String loginType);

    String getPhoneLoginType();

    void setPhoneLoginType(String phoneLoginType);

    void setFirstLoginShowTime(long time);

    long getsUserId();

    void setsUserId(long userId);

    void setUserCreateTime(String createTime);

    void setsIsVerify(boolean verified);

    /** Clears the signed-in user's values. */
    void resetUserInfo();
}
