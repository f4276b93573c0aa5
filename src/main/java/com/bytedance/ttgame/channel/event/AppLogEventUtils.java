/*
 * Builds JSON payloads for login, channel login, purchase, activation code and logout events, and
 * hands each one to IMainInternalService.sendLog under a fixed event name. Most login payloads
 * read login_id and ui_flag from IGameSdkConfigService at call time; loginSuccess and loginFail
 * also read the stored login type and phone login type from it. loginSuccess writes back to that
 * service, clearing the stored passport login duration once it has been reported. Purchase events
 * start from payReportCommonParams and then overlay the caller's map through mergeSendData.
 * combineExtraMsg returns a JSON string instead of sending anything.
 */
package com.bytedance.ttgame.channel.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.channel.account.Constant;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 日志工具类
 */
public class AppLogEventUtils {

    /**
     * Key for the login type. In "login" events the value comes from the sendLogin parameter; in
     * success and failure events it comes from the config service. The key is left out whenever
     * the value is empty.
     */
    public static final String LOGIN_TYPE = "login_type";

    /**
     * Key added only to login success and failure events whose login way is exactly "phone" and
     * whose config service reports a non-empty phone login type.
     */
    public static final String PHONE_LOGIN_TYPE = "phone_login_type";


    /**
     * 发送登录日志
     */
    public static void sendLoginCall() {
        // The payload holds only the login id and UI flag, each read from a fresh service lookup.
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sendLog sits after the catch, so if a put throws, the event is still sent with whatever
        // fields were added before it.
        ModuleManager.INSTANCE
                .getService(IMainInternalService.class)
                .sendLog("login_call",extraJson);
    }

    /**
     * 发送登录日志
     */
    public static void sendBsdkLoginCall() {
        // Same payload as sendLoginCall with only the event name changed, so a change to one
        // usually needs to be mirrored in the other.
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("bsdk_login_call", extraJson);
    }

    public static void sendLogin(String loginWay, String loginType) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("login_way", loginWay);
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );

            // A null or empty loginType leaves login_type out. For example, ("phone", "") sends
            // only login_way, login_id and ui_flag.
            if (!TextUtils.isEmpty(loginType)) {
                extraJson.put(LOGIN_TYPE, loginType);
            }
            // Here sendLog is inside the try, so any throwing put skips the event entirely, unlike
            // sendLoginCall.
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login", extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录点击打点，带loginType字段
     * @param loginWay 登录方式
     * @param isFastLogin 是否一键登录
     * @param loginType 登录类型
     */
    public static void sendLogin(@Nullable String loginWay, @Nullable String isFastLogin, String loginType) {
        JSONObject extraJson = new JSONObject();
        try {
            // Nulls become empty strings so the keys stay in the payload. Android's JSONObject.put
            // removes a key when given null, which is what happens to a null loginWay in the
            // two-argument overload.
            extraJson.put("is_fast_login", isFastLogin == null ? "" : isFastLogin);
            extraJson.put("login_way", loginWay == null ? "" : loginWay);
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );

            if (!TextUtils.isEmpty(loginType)) {
                extraJson.put(LOGIN_TYPE, loginType);
            }
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login", extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loginSuccess(@Nullable String loginWay, long duration) {
        JSONObject extraJson = new JSONObject();
        try {
            // growth_deepevent is set to 1 here for every flavor, whereas sendPayStart and the
            // other purchase events add it only in the CN flavor.
            extraJson.put("growth_deepevent", 1);
            extraJson.put("login_way", loginWay == null ? "" : loginWay);
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );

            // The login type comes from the config service, not from a parameter. It is fetched
            // once for the emptiness check and again for the value.
            if (!TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType())) {
                extraJson.put(LOGIN_TYPE, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            }

            // The isEmpty check runs first, so equals is never called on null. The match is
            // case-sensitive: a login way of "Phone" adds nothing.
            if (!TextUtils.isEmpty(loginWay)
                    && loginWay.equals("phone")
                    && !TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getPhoneLoginType())) {
                extraJson.put(PHONE_LOGIN_TYPE, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getPhoneLoginType());
            }

            // A non-zero duration is reported once and the stored value is then cleared. For
            // example, 350 adds the field with 350 and sets the config value to 0. Passing 0
            // leaves both the payload and the stored value unchanged. Negative values count as
            // non-zero.
            if (duration != 0) {
                extraJson.put("authorized_passport_login_res_duration", duration);
                //使用后清零
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAuthPassportLoginResDuration(0);
            }
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_success", extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loginFail(@Nullable String loginWay, int errorCode, String errorMsg, @Nullable String logid) {
        JSONObject extraJson = new JSONObject();
        try {
            // The error code is sent as a string, so 12 becomes "12", the same form the channel
            // failure events use.
            extraJson.put("error_code", String.valueOf(errorCode));
            extraJson.put("error_msg", errorMsg == null ? "" : errorMsg);
            extraJson.put("login_way", loginWay == null ? "" : loginWay);
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );
            // A null logid is sent as an empty string, so the key is always present.
            extraJson.put("logid", logid == null ? "" : logid);

            if (!TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType())) {
                extraJson.put(LOGIN_TYPE, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            }

            if (!TextUtils.isEmpty(loginWay)
                    && loginWay.equals("phone")
                    && !TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getPhoneLoginType())) {
                extraJson.put(PHONE_LOGIN_TYPE, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getPhoneLoginType());
            }
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_fail", extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 登录失败打点，带detail字段
     */
    public static void loginFail(@Nullable String loginWay,
                                 int errorCode,
                                 String errorMsg,
                                 @Nullable String detail,
                                 @Nullable String logid) {
        // Matches the four-argument loginFail except for detail, which is added only when it is
        // non-empty. A null or "" detail leaves the key out.
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("error_code", String.valueOf(errorCode));
            extraJson.put("error_msg", errorMsg == null ? "" : errorMsg);
            extraJson.put("login_way", loginWay == null ? "" : loginWay);
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );
            extraJson.put("logid", logid == null ? "" : logid);
            if (!TextUtils.isEmpty(detail)) {
                extraJson.put("detail", detail);
            }

            if (!TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType())) {
                extraJson.put(LOGIN_TYPE, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            }

            if (!TextUtils.isEmpty(loginWay)
                    && loginWay.equals("phone")
                    && !TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getPhoneLoginType())) {
                extraJson.put(PHONE_LOGIN_TYPE, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getPhoneLoginType());
            }
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_fail", extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道登录成功
     */
    public static void loginChannelSuccess(long duration) {
        JSONObject extraJson = new JSONObject();
        try {
            // The duration is written as a number exactly as given, including 0. Unlike
            // loginSuccess, nothing in the config service is reset.
            extraJson.put("duration", duration);
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_channel_success", extraJson);
    }

    /**
     * 渠道登录失败
     */
    public static void loginChannelFail(int errorCode, String errorMsg, long duration) {
        JSONObject extraJson = new JSONObject();
        try {
            // Integer.toString yields the same text as the String.valueOf used in loginFail, so
            // error codes look alike across these events.
            extraJson.put("error_code", Integer.toString(errorCode));
            extraJson.put("error_msg", errorMsg == null ? "" : errorMsg);
            extraJson.put("duration", duration);
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_channel_fail", extraJson);
    }

    /**
     * This overload does no null substitution, so a null errorCode or errorMsg drops that key. It
     * also sends no duration field.
     */
    public static void loginChannelFail(String errorCode, String errorMsg) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("error_code", errorCode);
            extraJson.put("error_msg", errorMsg);
            extraJson.put(
                    "login_id",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId()
            );
            extraJson.put(
                    "ui_flag",
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag()
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_channel_fail", extraJson);
    }

    /**
     * 开始购买
     */
    public static void sendPayStart(RocketPayInfo payInfo) {
        // The payload starts from the shared purchase fields. growth_deepevent is added on top
        // only when the build is the CN flavor.
        JSONObject extraJson = payReportCommonParams(payInfo);
        if (FlavorUtilKt.isCnFlavor()) {
            try {
                extraJson.put("growth_deepevent", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("start_purchase", extraJson);
    }

    /**
     * 购买成功
     */
    public static void sendPaySuccess(RocketPayInfo payInfo, HashMap<String, Object> cpExtraParams) {
        // The caller's map is changed in place: growth_deepevent and duration are written into it.
        // mergeSendData copies map entries after the common fields, so any map key that matches a
        // common field, such as role_id, replaces that field. A null map sends only the common
        // fields and no duration.
        if (cpExtraParams != null && FlavorUtilKt.isCnFlavor()) {
            cpExtraParams.put("growth_deepevent", 1);
        }
        if (cpExtraParams != null) {
            cpExtraParams.put("duration", payInfo.getDuration());
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(
                "purchase_success",
                mergeSendData(payReportCommonParams(payInfo), cpExtraParams)
        );
    }

    /**
     * 购买失败
     */
    public static void sendPayFailed(RocketPayInfo payInfo, HashMap<String, Object> cpExtraParams) {
        // Same map handling as sendPaySuccess; only the event name differs.
        if (cpExtraParams != null && FlavorUtilKt.isCnFlavor()) {
            cpExtraParams.put("growth_deepevent", 1);
        }
        if (cpExtraParams != null) {
            cpExtraParams.put("duration", payInfo.getDuration());
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(
                "purchase_fail",
                mergeSendData(payReportCommonParams(payInfo), cpExtraParams)
        );
    }

    /**
     * Fields shared by every purchase event. currency is fixed to "rmb", and channel_product_id
     * and pay_type are always empty strings. Catching Exception means a throw from any getter
     * returns the object with only the fields added so far.
     */
    private static JSONObject payReportCommonParams(RocketPayInfo payInfo) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("role_id", payInfo.getRoleId());
            extraJson.put("currency", "rmb");
            extraJson.put("game_product_id", payInfo.getProductId());
            extraJson.put("channel_product_id", "");
            extraJson.put("pay_type", "");
            // The VIP level is turned into a string, so a level of 3 is sent as "3".
            extraJson.put("vip_level", String.valueOf(payInfo.getRoleVipLevel()));
            extraJson.put("server_id", payInfo.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraJson;
    }

    /**
     * Writes every map entry into commonData itself and returns that same object, so map values
     * win over common fields with the same key. Returns null if a put throws, for example on a
     * non-finite Double value.
     */
    private static JSONObject mergeSendData(JSONObject commonData, HashMap<String, Object> extraParams) {
        try {
            if (extraParams != null) {
                for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                    commonData.put(entry.getKey(), entry.getValue());
                }
            }
            return commonData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns JSON text and sends nothing. Each key is written only when its value is non-empty.
     * For example, (null, "") gives "{}" and ("7", "timeout") gives
     * {"detailErrorCode":"7","detailErrorMsg":"timeout"}.
     */
    public static String combineExtraMsg(
            @Nullable String detailErrorIntCode,
            @NonNull String detailErrorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(detailErrorIntCode)) {
                jsonObject.put("detailErrorCode", detailErrorIntCode);
            }
            if (!TextUtils.isEmpty(detailErrorMsg)) {
                jsonObject.put("detailErrorMsg", detailErrorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String combineExtraMsg(
            int detailErrorIntCode,
            @NonNull String detailErrorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The code is always written, and as a JSON number. For example, (5, "") gives
            // {"detailErrorCode":5}, while the String overload writes the code as a quoted string.
            jsonObject.put("detailErrorCode", detailErrorIntCode);
            if (!TextUtils.isEmpty(detailErrorMsg)) {
                jsonObject.put("detailErrorMsg", detailErrorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 激活码受限
     */
    public static void reportActivationCodeStatus() {
        JSONObject extraJson = new JSONObject();
        // The payload is empty; the event name alone carries the information.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("activation_code_restricted", extraJson);
    }

    /**
     * 激活码兑换结果
     */
    public static void reportActivationCodeResult(int status) {
        JSONObject extraJson = new JSONObject();
        try {
            // Put failures are swallowed silently and the event is still sent, at worst without
            // status.
            extraJson.put("status", status);
        } catch (Exception ignored) {
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("activation_code_convert_result", extraJson);
    }

    /**
     * 切换账号（0）结果 退出登录（1）结果
     */
    public static void sendLogoutResult(int code, String errorCode, String errorMsg) {
        JSONObject extraJson = new JSONObject();
        try {
            // There is no null substitution here, so a null errorCode or errorMsg drops that key
            // from the payload.
            extraJson.put("error_code", errorCode);
            extraJson.put("error_msg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only Constant.SWITCH_LOGOUT and Constant.EXIT_LOGOUT lead to a send. Any other code
        // builds the payload and then discards it.
        switch (code) {
            case Constant.SWITCH_LOGOUT:
                ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("usercenter_account_switch_result", extraJson);
                break;
            case Constant.EXIT_LOGOUT:
                ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("usercenter_account_logout_result", extraJson);
                break;
            default:
        }
    }
}
