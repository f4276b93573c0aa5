// Stand-in host: the SDK's user/session state, kept in memory.
package host;

import com.bytedance.ttgame.main.internal.IGameSdkConfigService;

import java.util.UUID;

public class GameSdkConfigService implements IGameSdkConfigService {
    private String uniqueId = "";
    private String accessToken = "";
    private String loginId = newLoginId();
    private int uiFlag = -1;
    private String sourceToActivation = "";
    private final String adid = "";
    private boolean logining;
    private long authPassportLoginResDuration;
    private final String loginWay = "";
    private String loginType = "";
    private String phoneLoginType = "";
    private long firstLoginShowTime;
    private long sUserId;
    private String userCreateTime = "";
    private boolean sIsVerify;

    @Override
    public synchronized String getUniqueId() {
        return uniqueId;
    }

    @Override
    public synchronized boolean setUniqueId(String uniqueId) {
        String value = uniqueId == null ? "" : uniqueId;
        boolean changed = !value.equals(this.uniqueId);
        this.uniqueId = value;
        return changed;
    }

    @Override
    public synchronized String getAccessToken() {
        return accessToken;
    }

    @Override
    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    @Override
    public synchronized String getLoginId() {
        return loginId;
    }

    @Override
    public synchronized void setLoginId() {
        loginId = newLoginId();
    }

    @Override
    public synchronized int getUiFlag() {
        return uiFlag;
    }

    @Override
    public synchronized void setUiFlag(int uiFlag) {
        this.uiFlag = uiFlag;
    }

    @Override
    public synchronized String getSourceToActivation() {
        return sourceToActivation;
    }

    @Override
    public synchronized void setSourceToActivation(String source) {
        this.sourceToActivation = source;
    }

    @Override
    public synchronized String getAdid() {
        return adid;
    }

    @Override
    public synchronized boolean isLogining() {
        return logining;
    }

    @Override
    public synchronized void setIsLogining(boolean logining) {
        this.logining = logining;
    }

    @Override
    public synchronized long getAuthPassportLoginResDuration() {
        return authPassportLoginResDuration;
    }

    @Override
    public synchronized void setAuthPassportLoginResDuration(long duration) {
        this.authPassportLoginResDuration = duration;
    }

    @Override
    public synchronized String getLoginWay() {
        return loginWay;
    }

    @Override
    public synchronized String getLoginType() {
        return loginType;
    }

    @Override
    public synchronized void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public synchronized String getPhoneLoginType() {
        return phoneLoginType;
    }

    @Override
    public synchronized void setPhoneLoginType(String phoneLoginType) {
        this.phoneLoginType = phoneLoginType;
    }

    @Override
    public synchronized void setFirstLoginShowTime(long time) {
        this.firstLoginShowTime = time;
    }

    @Override
    public synchronized long getsUserId() {
        return sUserId;
    }

    @Override
    public synchronized void setsUserId(long userId) {
        this.sUserId = userId;
    }

    public synchronized String getUserCreateTime() {
        return userCreateTime;
    }

    @Override
    public synchronized void setUserCreateTime(String createTime) {
        this.userCreateTime = createTime == null ? "" : createTime;
    }

    public synchronized boolean getsIsVerify() {
        return sIsVerify;
    }

    @Override
    public synchronized void setsIsVerify(boolean verified) {
        this.sIsVerify = verified;
    }

    /** Clears the signed-in user's values: unique id, access token, user id, create time, verified flag. */
    @Override
    public synchronized void resetUserInfo() {
        uniqueId = "";
        accessToken = "";
        sUserId = 0L;
        userCreateTime = "";
        sIsVerify = false;
    }

    private static String newLoginId() {
        return UUID.randomUUID().toString();
    }
}
