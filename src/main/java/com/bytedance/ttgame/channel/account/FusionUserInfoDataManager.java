/*
 * Persists and restores the fusion account record (access token, open id, channel user id and
 * creation time), and turns a restored record plus a TTUserInfo into the UserInfoResult returned
 * to the game. Saving and loading both run on AsyncTask.THREAD_POOL_EXECUTOR, so the calling
 * methods return at once and the load callback fires on a pool thread rather than on the caller's
 * thread. adapt also pushes the restored token, open id, creation time and verified flag into the
 * shared SDK config services, so building a result changes global login state as a side effect.
 */
package com.bytedance.ttgame.channel.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.TTBindInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;

import g.base.cy;

import java.util.ArrayList;
import java.util.List;

public class FusionUserInfoDataManager {

    /**
     * Returns before the write happens; a null argument makes the task a no-op, so neither the
     * insert nor the login-flag change takes place.
     */
    public static void saveFusionUserInfo(UserSdkData userInfoData) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (userInfoData != null) {
                    IDatabaseService dbService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
                    FusionUserInfoData fusionUserInfoData = new FusionUserInfoData();
                    fusionUserInfoData.accessToken = userInfoData.getAccessToken();
                    fusionUserInfoData.sdkOpenId = userInfoData.getSdkOpenId();
                    // String.valueOf on a null uid yields the text "null", so a missing channel
                    // uid is stored as that four-letter string rather than as null.
                    fusionUserInfoData.channelUserId = String.valueOf(userInfoData.getChannel_uid());
                    fusionUserInfoData.createTime = userInfoData.getCreateTime();
                    dbService.loadFusionUserInfoDao().insert(fusionUserInfoData);
                    // These two calls run only after insert returns, on the same pool thread, and
                    // only when the argument is non-null.
                    AccountLoader.updateLatestUserInfo();
                    LatestLoginInfoManager.setGsdkAccountIsLogin(true);
                }
            }
        });
    }

    /**
     * Reports through the callback instead of returning a value: onSuccess with the first matching
     * row, or onFailed(null) when the id is null or empty, or when the query yields null or no
     * rows. The callback is invoked on the pool thread.
     */
    public static void loadFusionUserInfoFromDb(final String channelUserID, final ICallback<FusionUserInfoData> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                IDatabaseService dbService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
                FusionUserInfoDao fusionUserInfoDao = dbService.loadFusionUserInfoDao();
                if (!TextUtils.isEmpty(channelUserID)) {
                    List<FusionUserInfoData> userInfoDataList = fusionUserInfoDao.getFusionUserInfo(channelUserID);
                    if (userInfoDataList != null && !userInfoDataList.isEmpty()) {
                        // When several rows match the id, only the first one in the DAO's list
                        // order is used.
                        callback.onSuccess(userInfoDataList.get(0));
                    } else {
                        callback.onFailed(null);
                    }
                } else {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Public entry point that delegates straight to adapt, so the result codes and side effects
     * are the ones described there.
     */
    public static UserInfoResult successFromLoadLocalData(FusionUserInfoData fusionUserInfoData, TTUserInfo userInfo) {
        return adapt(fusionUserInfoData, userInfo);
    }

    /**
     * Returns code -1, with no message or data, when either input is null, and in that case
     * touches no config. Otherwise it returns code 0, message "success", and a UserInfo whose
     * token is the stored access token.
     */
    private static UserInfoResult adapt(FusionUserInfoData fusionUserInfoData, TTUserInfo ttUserInfo) {
        UserInfoResult userInfoResult = new UserInfoResult();
        if (fusionUserInfoData == null || ttUserInfo == null) {
            userInfoResult.code = -1;
            return userInfoResult;
        }

        userInfoResult.message = "success";
        userInfoResult.code = 0;
        UserInfo userInfo = new UserInfo();

        // The creation time is written twice, to RocketSdkConfig and to the config service, so
        // both copies hold the restored value.
        RocketSdkConfig.setUserCreateTime(fusionUserInfoData.createTime);
        // Custom app-log headers are refreshed only when setUniqueId returns true; when it returns
        // false the headers are left as they were.
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUniqueId(fusionUserInfoData.sdkOpenId)) {
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        }

        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAccessToken(fusionUserInfoData.accessToken);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUserCreateTime(fusionUserInfoData.createTime);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsIsVerify(ttUserInfo.isVerified());
        userInfo.setToken(fusionUserInfoData.accessToken);


        //补充 extraData
        ExtraData extraData = new ExtraData();
        // Only a user type of exactly 1 marks a guest; for example, type 1 gives guest=true, and
        // any other type, including 0, gives false.
        extraData.setGuest(1 == ttUserInfo.getUserType());
        extraData.setUserType(ttUserInfo.getUserType());
        extraData.setVerified(ttUserInfo.isVerified());
        extraData.setIdentityType((Integer) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("identity_type"));
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            extraData.setChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel);
        }
        // The guest-entrance flag is set only when an app context exists; otherwise the field
        // keeps its ExtraData default.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null) {
            extraData.setGuestEntrance(cy.a("is_guest_entrance", ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), true));
        }

        extraData.setUserId(ttUserInfo.getUserId());
        extraData.setNickname(ttUserInfo.getNickname());
        extraData.setAvatarUrl(ttUserInfo.getAvatarUrl());
        // The two tokens come from different sources: UserInfo carries the stored access token,
        // while extraData carries the token from ttUserInfo.
        extraData.setToken(ttUserInfo.getToken());
        extraData.setBound(ttUserInfo.isBound());
        extraData.setLoginTime(ttUserInfo.getLoginTime());
        extraData.setHasPwd(ttUserInfo.hasPwd);
        extraData.setMobile(ttUserInfo.mobile);
        // Each connect info becomes one list entry, in order, and a null entry stays null; for
        // example, [bindA, null] gives [ExtraBindData, null]. A null connect-info list leaves
        // I18nBindData unset.
        if (ttUserInfo.getConnect_infos() != null) {
            List<ExtraBindData> bindInfoList = new ArrayList<>();
            for (int i = 0; i < ttUserInfo.getConnect_infos().size(); i++) {
                bindInfoList.add(changeTTBindInfo2ExtraBindInfo(ttUserInfo.getConnect_infos().get(i)));
            }
            extraData.setI18nBindData(bindInfoList);
        }

        // Falls back to the literal "bsdkintl" when no SDK config is available, so channelId is
        // set in every successful result even when channel above stays unset.
        extraData.setChannelId(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null ? ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp() : "bsdkintl");
        userInfo.setExtraData(extraData);

        userInfoResult.data = userInfo;

        return userInfoResult;
    }

    /**
     * Copies only four fields; a null bind info returns null rather than an empty ExtraBindData.
     */
    private static ExtraBindData changeTTBindInfo2ExtraBindInfo(TTBindInfo bindInfo) {
        ExtraBindData extraBindData = null;
        if (bindInfo != null) {
            extraBindData = new ExtraBindData();
            extraBindData.user_type = bindInfo.user_type;
            extraBindData.userId = bindInfo.userId;
            extraBindData.nickname = bindInfo.nickname;
            extraBindData.avatar_url = bindInfo.avatar_url;
        }
        return extraBindData;
    }
}
