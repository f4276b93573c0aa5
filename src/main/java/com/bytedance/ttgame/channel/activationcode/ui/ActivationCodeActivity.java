/*
 * Full-screen activity where the user types an activation code. Once the input reports a complete
 * code, the view model verifies it, and the activity follows the view model's loading, message and
 * close live data. The request parameters arrive as a JSON string extra named params and reach the
 * view model only on first creation. When the screen really closes, onDestroy posts one
 * SdkUserInfo on the EventBus, and ActivationCodeLog reports the show and close events.
 */
package com.bytedance.ttgame.channel.activationcode.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.dialog.ActivationCodeLog;
import com.bytedance.ttgame.channel.activationcode.ui.view.ActivationCodeInput;
import com.bytedance.ttgame.channel.activationcode.viewmodel.ActivationCodeViewModel;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import g.tt_sdk_account.pz;
import g.tt_sdk_account.sv;
import g.tt_sdk_account.tk;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivationCodeActivity extends I18nBaseActivity {

    private ActivationCodeViewModel viewModel;
    private ActivationCodeInput activationCodeInput;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code_account);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        Context context = getApplicationContext();

        sv.initSpManager(context);

        pz.provideAuthorizeService().init(context);

        tk.init(context);
        // ViewModelProviders keeps the same view model across recreation, which is why the params
        // are set only when savedInstanceState is null.
        viewModel = ViewModelProviders.of(this).get(ActivationCodeViewModel.class);

        if (savedInstanceState == null) {
            String params = getIntent().getStringExtra("params");
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> map = null;
            try {
                // Malformed JSON falls back to an empty map. A missing extra makes Gson return
                // null, and that null is passed on.
                map = new Gson().fromJson(params, type);
            } catch (Exception e) {
                map = new HashMap<>();
            }

            viewModel.setParamsMap(map);
        }

        activationCodeInput = findViewById(R.id.msg_code_view);
        activationCodeInput.setOnCompleteListener(new ActivationCodeInput.Listener() {
            @Override
            public void invalidContent() {
            }

            @Override
            public void onComplete(String content) {
                viewModel.verifyActivationCode(content);
            }
        });

        viewModel.getNeedLoad().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean needLoad) {
                // The view model must post true or false and never null, because the value is
                // unboxed here.
                if (needLoad) {
                    showLoading();
                } else {
                    dismissLoadingDialog();
                }
            }
        });

        viewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {

                // Every message clears the typed code so the user starts over, and the message is
                // shown as a short centred toast.
                activationCodeInput.clearContent();
                Toast toast = Toast.makeText(ActivationCodeActivity.this, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        viewModel.getCloseEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean needClose) {
                // Any posted value closes the screen, even false, and onDestroy then posts the
                // result.
                ActivationCodeActivity.this.finish();
            }
        });


        findViewById(R.id.img_back).setOnClickListener(v -> {
            // Both buttons mark the flow as cancelled before finishing and differ only in the way
            // they report: back or quit.
            viewModel.setCancel(true);
            ActivationCodeLog.sendLoginShowClose("back", "activation_code");
            finish();
        });

        findViewById(R.id.img_close).setOnClickListener(v -> {
            viewModel.setCancel(true);
            ActivationCodeLog.sendLoginShowClose("quit", "activation_code");
            finish();
        });

        ActivationCodeLog.showActivationCodeView();
        ActivationCodeLog.sendLoginShow("activation_code", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSourceToActivation());

        // The source is cleared after the show event, so a later opening without a new source does
        // not report it again.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setSourceToActivation("");
    }


    @Override
    public void onDestroy() {
        // A result is posted when the screen closes, whichever way it closed. A recreation for a
        // configuration change posts none: the flow goes on in the new screen.
        if (isChangingConfigurations()) {
            super.onDestroy();
            return;
        }
        SdkUserInfo sdkUserInfo = viewModel.getSdkUserInfo();

        // Only code 0 counts as success. A null result or any other code, such as a failed
        // verification, is replaced by the -10001 cancellation result.
        if (sdkUserInfo == null || sdkUserInfo.getCode() != 0) {
            sdkUserInfo = new SdkUserInfo();
            sdkUserInfo.setCode(-10001);
            sdkUserInfo.setMessage("Activation code verification is cancelled");
        }

        // Posted before super.onDestroy, so subscribers get a result whether the screen closed
        // after success, by a button or by system back.
        EventBus.getDefault().post(sdkUserInfo);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super, which has already begun finishing; onDestroy still posts the result.
        ActivationCodeLog.sendLoginShowClose("android_system_back", "activation_code");
    }
}
