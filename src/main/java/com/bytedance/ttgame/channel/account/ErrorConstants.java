/*
 * Holds integer error codes for the account channel: login outcomes, real-name checks, missing
 * account data, and request, session, network and server failures. Every code is negative;
 * ERROR_NETWORK and NOT_LOGIN share their values with NETWORK_ERROR_CODE and NOT_LOGING in
 * ChannelLoginErrorCode, so codes taken from either class compare equal.
 */
package com.bytedance.ttgame.channel.account;

public class ErrorConstants {
    public static final int ERROR_NOT_LOGIN = -101;
    public static final int ERROR_LOGIN_CANCEL = -102;
    public static final int ERROR_LOGIN_FAILURE = -103;
    public static final int ERROR_ALREADY_VERIFY = -1202; //实名已经验证
    public static final int ERROR_REALNAME = -1203; //实名检测不通过..
    public static final int ERROR_NEED_USER_SELECT_ACCOUNT = -104; //需要多账号选择登录
    public static final int ERROR_GSDK_NO_ACCOUNT = -500001; //no_account
    public static final int ERROR_GSDK_CHANNEL_USERID_IS_NULL = -500002;

    public static final int ERROR_PARAMS = -1001; //参数错误
    public static final int ERROR_SESSION_EXPIRED = -1002; //账号登录session过期
    public static final int ERROR_TOKEN_EXPIRED = -1003; //bsdk_token过期
    public static final int ERROR_NETWORK = -3000; //网络异常
    public static final int ERROR_SERVER = -5000; //服务器异常
    public static final int ERROR_USER_ID_NOT_EXIST = -30101; // 用户不存在
    public static final int NOT_LOGIN = -109800; //未登录
}
