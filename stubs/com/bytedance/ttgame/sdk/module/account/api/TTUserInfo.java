// Stand-in for the host SDK's sign-in user.
package com.bytedance.ttgame.sdk.module.account.api;

import java.util.List;

public class TTUserInfo {
    // Read as fields by callers, and also through isHasPwd()/getMobile().
    public boolean hasPwd;
    public String mobile;

    private long userId;
    private int userType;
    private String nickname;
    private String avatarUrl;
    private String token;
    private boolean bound;
    private boolean verified;
    private long loginTime;
    private int bindType;
    private int bindStatus;
    private long conflictUserId;
    private List<TTBindInfo> connect_infos;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public long getConflictUserId() {
        return conflictUserId;
    }

    public void setConflictUserId(long conflictUserId) {
        this.conflictUserId = conflictUserId;
    }

    public List<TTBindInfo> getConnect_infos() {
        return connect_infos;
    }

    public void setConnect_infos(List<TTBindInfo> connect_infos) {
        this.connect_infos = connect_infos;
    }

    @Override
    public String toString() {
        return "TTUserInfo{userId=" + userId + ", userType=" + userType + ", nickname=" + nickname
                + ", bindType=" + bindType + ", bindStatus=" + bindStatus + ", connect_infos=" + connect_infos + "}";
    }
}
