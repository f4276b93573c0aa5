/*
 * Sends an entered activation code to the login endpoint and reports the outcome through three
 * events: a loading flag, a message to show and a close signal. verifyActivationCode adds the code
 * to the parameter map and raises the loading flag. On reply it lowers the flag, stores the
 * returned or a locally built SdkUserInfo, and then either posts a message or, when the result
 * code is 0, posts close. Parameters set through setParamsMap before verifying are sent along;
 * otherwise a fresh map holding only the code is used.
 */
package com.bytedance.ttgame.channel.activationcode.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.account.ErrorConstants;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.api.LoginApi;
import com.bytedance.ttgame.channel.account.dialog.ActivationCodeLog;
import com.bytedance.ttgame.channel.account.ui.SingleLiveEvent;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.cz;
import g.wrapper.baselib.ttnet.dt;
import g.wrapper.baselib.ttnet.dx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationCodeViewModel extends AndroidViewModel {

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }

    /**
     * Shared across calls: each verification overwrites the activation_code entry and leaves the
     * other entries in place.
     */
    private Map<String, Object> paramsMap;

    private boolean isCancel = false;

    private LoginApi loginApi;

    private SingleLiveEvent<Boolean> needLoad = new SingleLiveEvent<>();

    private SingleLiveEvent<String> message = new SingleLiveEvent<>();

    private SingleLiveEvent<Boolean> closeEvent = new SingleLiveEvent<>();

    /**
     * Result of the most recent verification, replaced in every callback branch; it is null until
     * the first reply.
     */
    private SdkUserInfo sdkUserInfo;

    public SingleLiveEvent<String> getMessage() {
        return message;
    }

    public SingleLiveEvent<Boolean> getNeedLoad() {
        return needLoad;
    }

    public SingleLiveEvent<Boolean> getCloseEvent() {
        return closeEvent;
    }

    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public ActivationCodeViewModel(Application application) {
        super(application);

        loginApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(LoginApi.class);
    }

    public void verifyActivationCode(String activationCode) {
        if(paramsMap == null){
            paramsMap = new HashMap<>();
        }
        paramsMap.put("activation_code", activationCode);
        // postValue is used here and in both callbacks, so the events can be raised from any
        // thread.
        needLoad.postValue(true);

        loginApi.login(true, paramsMap).a(new cz<SdkUserInfo>() {
            @Override
            public void a(cw<SdkUserInfo> call, dt<SdkUserInfo> response) {
                // Loading is cleared first in both callbacks, so the indicator ends whatever the
                // outcome.
                needLoad.postValue(false);
                if(response.f() != null){
                    sdkUserInfo = response.f();
                    sdkUserInfo.setTtLogId(getTTLogId(response));
                    // A code of 0 counts as success: result 1 is logged and close is posted. Any
                    // other code logs 0 and shows the message from the response.
                    if(response.f().getCode()!=0){
                        ActivationCodeLog.verifyActivationCodeResult(0);
                        message.postValue(response.f().getMessage());
                    }else{
                        ActivationCodeLog.verifyActivationCodeResult(1);
                        closeEvent.postValue(true);
                    }
                }else{
                    // An empty body is handled like a network failure: the stored user info gets
                    // ERROR_NETWORK and a fixed message, and the localized network-error text is
                    // shown.
                    sdkUserInfo = new SdkUserInfo();
                    sdkUserInfo.setCode(ErrorConstants.ERROR_NETWORK);
                    sdkUserInfo.setMessage("network error");
                    message.postValue(getApplication().getResources().getString(R.string.gsdk_account_network_error));
                }
            }

            @Override
            public void a(cw<SdkUserInfo> call, Throwable throwable) {
                needLoad.postValue(false);
                message.postValue(getApplication().getResources().getString(R.string.gsdk_account_network_error));

                sdkUserInfo = new SdkUserInfo();
                sdkUserInfo.setCode(ErrorConstants.ERROR_NETWORK);
                // Unlike the empty-body case, the stored message here is the throwable's own text.
                sdkUserInfo.setMessage(throwable.getMessage());
            }
        });
    }

    /**
     * Returns the value of the x-tt-logid response header, or null if absent.
     */
    public static String getTTLogId(dt response) {
        // A null response, or a null or empty header list, yields null.
        if (response == null) {
            return null;
        }
        String ttlogid = null;
        List<dx> list = response.d();
        if (null != list && list.size() > 0) {
            // Every header is scanned without stopping, so if x-tt-logid appears more than once
            // the last match wins; the name comparison ignores case.
            for (dx header : list) {
                if ("x-tt-logid".equalsIgnoreCase(header.a())) {
                    ttlogid = header.b();
                }
            }
        }
        return ttlogid;
    }

}
