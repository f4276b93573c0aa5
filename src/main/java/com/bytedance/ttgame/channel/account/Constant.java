/*
 * Collects the string keys and event names the account channel uses to report payment, login,
 * contact-permission, logout, initialization and activation-code events, plus a few integer flag
 * values for logout kind and simulator status. Every member is a public static final compile-time
 * constant, so callers get the values inlined, and the class holds no state or behaviour.
 */
package com.bytedance.ttgame.channel.account;

public class Constant {

    // app log 支付相关
    public static final String ROLE_ID = "role_id";
    public static final String PAY_AMOUNT = "amount";
    public static final String PAY_CURRENCY = "currency";
    public static final String GAME_PRODUCT_ID = "game_product_id";
    public static final String CHANNEL_PRODUCT_ID = "channel_product_id";
    public static final String PAY_TYPE = "pay_type";
    public static final String VIP_LEVEL = "vip_level";
    public static final String SERVER_ID = "server_id";
    public static final String GROWTH_DEEPEVENT = "growth_deepevent";
    public static final String DURATION = "duration";
    /**
     * Unlike the neighbouring constants, this holds a currency value rather than a key name.
     */
    public static final String CURRENCY_RMB = "rmb";

    /**
     * These are separate keys from PAY_AMOUNT and PAY_CURRENCY, so one report can carry both pairs
     * without either overwriting the other.
     */
    public static final String REAL_PAY_CURRENCY = "real_pay_currency";
    public static final String REAL_PAY_AMOUNT = "real_pay_amount";

    public static final String ORDER_ID = "order_id";
    // 错误码
    public static final String ERROR_CODE = "error_code";
    // 详细错误码
    public static final String DETAIL_CODE = "detail_code";
    // 错误信息
    public static final String ERROR_MSG = "error_msg";

    /**
     * Event names for the purchase flow; each value is its constant name in lower case, so the two
     * can be matched directly.
     */
    public static final String PURCHASE_CALL = "purchase_call";
    public static final String START_CREATE_ORDER = "start_create_order";
    public static final String CREATE_ORDER = "create_order";
    public static final String CREATE_ORDER_FAIL = "create_order_fail";
    public static final String START_PURCHASE = "start_purchase";
    public static final String PURCHASE_SUCCESS = "purchase_success";
    public static final String PURCHASE_FAIL = "purchase_fail";
    public static final String SIMULATOR_CALL = "simulator_call";
    public static final String SIMULATOR_RESULT = "simulator_result";
    // 是否隐藏控件
    public static final String UI_FLAG = "ui_flag";

    // 登录相关
    public static final String LOGIN_ID = "login_id";
    public static final String LOGIN_WAY = "login_way";

    /**
     * LOGIN_CHANNEL_SUCCESS and LOGIN_CHANNEL_FAIL below are distinct strings from LOGIN_SUCCESS
     * and LOGIN_FAIL, so the two pairs are reported as different events.
     */
    public static final String LOGIN = "login";
    public static final String LOGIN_CALL = "login_call";
    public static final String BSDK_LOGIN_CALL = "bsdk_login_call";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAIL = "login_fail";

    public static final String LOGIN_CHANNEL_SUCCESS = "login_channel_success";
    public static final String LOGIN_CHANNEL_FAIL = "login_channel_fail";

    /**
     * The stored string does not follow the constant's name, so match logged events by the value,
     * not the name.
     */
    public static final String ACTIVATION_CODE_STATUS = "activation_code_restricted"; //激活码功能是否需要
    /**
     * Holds the same string as VERIFY_ACTIVATION_CODE_RESULT further down, so events sent under
     * either constant carry an identical name.
     */
    public static final String ACTIVATION_CODE_RESULT = "activation_code_convert_result"; //是否转换成功 激活码
    public static final String LOGIN_TYPE = "login_type";

    public static final String APP_LOG_LAUNCH_KEY = "launch_log"; //gsdk启动

    // 通讯录相关
    public static final String GET_CONTACT_SHOW_PERMISSION = "acquire_phonebook_show";
    public static final String GET_CONTACT_ALLOW_PERMISSION = "allow_phonebook";
    public static final String GET_CONTACT_FORBID_PERMISSION = "forbid_phonebook";

    public static final String USERCENTER_ACCOUNT_SWITCH_RESULT = "usercenter_account_switch_result";
    public static final String USERCENTER_ACCOUNT_LOGOUT_RESULT = "usercenter_account_logout_result";

    public static final int SWITCH_LOGOUT = 0; //logout:0 switch account 退出逻辑
    public static final int EXIT_LOGOUT = 1; //退出账号 logout:1  退出逻辑

    public static final String GSDK_INITIALZATION_START = "gsdk_initialzation_start";
    public static final String GSDK_INITIALZATION_FAIL = "gsdk_initialzation_fail";

    public static final int IS_SIMULATOR = 1;	//是模拟器:1
    public static final int NOT_SIMULATOR = 0;	//不是模拟器:0

    //激活码的event
    public static final String ACTIVATION_CODE_PANEL = "activation_code";

    /**
     * These are plain values rather than key names, listed after the panel event name;
     * ANDROID_SYSTEM_BACK is a separate string from BACK, so the two stay distinguishable.
     */
    public static final String BACK = "back";
    public static final String QUIT = "quit";
    public static final String ANDROID_SYSTEM_BACK = "android_system_back";

    /**
     * The event name stored here does not echo the constant's name, unlike most constants in this
     * class.
     */
    public static final String SHOW_ACTIVATION_CODE_VIEW = "activation_code_conversion_show";
    public static final String VERIFY_ACTIVATION_CODE_RESULT = "activation_code_convert_result";

}
