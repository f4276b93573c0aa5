package com.bytedance.ttgame.channel.account;

/**
 * Keeps the signed-in user's create time for this module.
 */
public class RocketSdkConfig {

    private static volatile String sUserCreateTime = "";

    public static void setUserCreateTime(String userCreateTime) {
        sUserCreateTime = userCreateTime;
    }

    public static String getUserCreateTime() {
        return sUserCreateTime;
    }
}
