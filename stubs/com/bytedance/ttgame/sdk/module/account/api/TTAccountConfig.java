// Stand-in for the host SDK's sign-in configuration (built from the channel config's "account" section).
package com.bytedance.ttgame.sdk.module.account.api;

public class TTAccountConfig {
    private String googleAppId;
    private String googleWebAppId;
    private String lineChannelId;
    private int googlePlatFormId;
    private int facebookPlatFormId;
    private int kakaoPlatFormId;
    private int vkPlatFormId;
    private int linePlatFormId;
    private int twitterPlatFormId;
    private boolean facebook_friend_permission;
    private String sort;
    private String twitterKey;
    private String twitterSecret;

    private TTAccountConfig() {
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public int getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public int getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public int getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public int getVkPlatFormId() {
        return vkPlatFormId;
    }

    public int getLinePlatFormId() {
        return linePlatFormId;
    }

    public int getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public boolean isFacebook_friend_permission() {
        return facebook_friend_permission;
    }

    public String getSort() {
        return sort;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public static class Builder {
        private final TTAccountConfig config = new TTAccountConfig();

        public Builder setGoogleAppId(String googleAppId) {
            config.googleAppId = googleAppId;
            return this;
        }

        public Builder setGoogleWebAppId(String googleWebAppId) {
            config.googleWebAppId = googleWebAppId;
            return this;
        }

        public Builder setLineChannelId(String lineChannelId) {
            config.lineChannelId = lineChannelId;
            return this;
        }

        public Builder setGooglePlatFormId(int id) {
            config.googlePlatFormId = id;
            return this;
        }

        public Builder setFacebookPlatFormId(int id) {
            config.facebookPlatFormId = id;
            return this;
        }

        public Builder setKakaoPlatFormId(int id) {
            config.kakaoPlatFormId = id;
            return this;
        }

        public Builder setVkPlatFormId(int id) {
            config.vkPlatFormId = id;
            return this;
        }

        public Builder setLinePlatFormId(int id) {
            config.linePlatFormId = id;
            return this;
        }

        public Builder setTwitterPlatFormId(int id) {
            config.twitterPlatFormId = id;
            return this;
        }

        public Builder setFacebook_friend_permission(boolean permission) {
            config.facebook_friend_permission = permission;
            return this;
        }

        public Builder setSort(String sort) {
            config.sort = sort;
            return this;
        }

        public Builder setTwitterKey(String twitterKey) {
            config.twitterKey = twitterKey;
            return this;
        }

        public Builder setTwitterSecret(String twitterSecret) {
            config.twitterSecret = twitterSecret;
            return this;
        }

        public TTAccountConfig build() {
            return config;
        }
    }
}
