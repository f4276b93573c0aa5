/*
 * A plain holder with a getter and setter per field and no logic, so callers fill it through
 * setters before it is sent.
 */
package com.bytedance.ttgame.channel.account.pojo;

/**
 * What the server verifies a channel sign-in with: the channel id and the channel user's data.
 */
public class VerifyLoginParams {

    private String channelId;
    /**
     * userType and userId stay 0, and quote stays false, until they are set. data stays null until
     * set.
     */
    private int userType;
    private long userId;
    private String data;
    private boolean quote;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isQuote() {
        return quote;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }
}
