/*
 * Holds account fields read from a JSON payload; each field is bound by @SerializedName to its
 * snake_case key, so Gson fills it directly. @Keep stops the shrinker from removing or renaming
 * the class and its members.
 */
package com.bytedance.ttgame.channel.account;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
class UserSdkData {

    @SerializedName("sdk_open_id")
    private String sdkOpenId;

    @SerializedName("access_token")
    private String accessToken;

    /**
     * There is no setter, so createTime is filled only through deserialization.
     */
    @SerializedName("create_time")
    private String createTime;

    @SerializedName("is_verified")
    private boolean isVerified;

    /**
     * Kept as a String; a null value becomes the text "null" when FusionUserInfoDataManager saves
     * it.
     */
    @SerializedName("channel_uid")
    private String channel_uid;

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public String getChannel_uid() {
        return channel_uid;
    }

    public void setChannel_uid(String channel_uid) {
        this.channel_uid = channel_uid;
    }
}
