/*
 * Base activity that sets the screen orientation from the SDK config and owns one lazily created
 * loading dialog. showLoading and dismissLoadingDialog post their work through runOnUiThread, so
 * they can be called off the UI thread. The dialog is created on the first show, reused after
 * that, and cancelled in onDestroy.
 */
package com.bytedance.ttgame.channel.account.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.account.dialog.LoadingDialog;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

public class BaseGameActivity extends BaseActivity implements IProgressDialog {
    /**
     * Assigned only on the UI thread inside showLoading; volatile so that reads through
     * getLoadingView see the latest reference.
     */
    private volatile LoadingDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On Android 8.0 (API O) no orientation is requested, and the activity keeps what its
            // manifest or theme gives.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                // Portrait is chosen only when the config exists and its value is exactly
                // sensorPortrait. A missing config or any other value gives sensor landscape, and
                // an exception is printed and leaves the orientation unset.
                if (service.getSdkConfig() != null && "sensorPortrait".equals(service.getSdkConfig().screenOrientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        runOnUiThread(() -> {
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(this, R.style.loading_material_dialog_style);
                mProgressDialog.setCancelable(true);
            }
            mProgressDialog.setCanceledOnTouchOutside(true);

            // A finishing activity gets no dialog. A BadTokenException from a window that is
            // already gone is swallowed, so that show is silently skipped.
            if (!mProgressDialog.isShowing() && !isFinishing()) {
                try {
                    mProgressDialog.show();
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }



    @Override
    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            // While the activity is finishing the dismiss is skipped, and onDestroy cancels the
            // dialog instead.
            if (!this.isFinishing()) {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until showLoading has run for the first time.
     */
    public LoadingDialog getLoadingView() {
        return mProgressDialog;
    }
}
