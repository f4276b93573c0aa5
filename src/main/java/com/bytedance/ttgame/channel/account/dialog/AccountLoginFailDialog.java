/*
 * Shows a blocking login-failure message in a Dialog built from its own layout, with a text view
 * for the message and one button that closes the dialog and then calls back the caller. The fields
 * are filled by the themed constructor, which showLoginFailDialog then relies on.
 */
package com.bytedance.ttgame.channel.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.bytedance.ttgame.account.R;

public class AccountLoginFailDialog extends Dialog {

    private Activity activity;

    private TextView tvContent;

    private Button btnKnown;


    public AccountLoginFailDialog(@NonNull Activity context) {
        super(context);
        activity = context;
    }

    public AccountLoginFailDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        activity = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_account_login_fail, null);
        // If inflation yields no view, the fields stay null and no content view is set.
        if (contentView == null) {
            return;
        }

        tvContent = contentView.findViewById(R.id.tv_tip);
        btnKnown = contentView.findViewById(R.id.btn_ok);
        setContentView(contentView);
    }

    public void showLoginFailDialog(String message, OnClickListener onClickListener) {

        tvContent.setText(message);
        btnKnown.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
            // The listener runs after the dismiss, whether or not the dialog was showing, so it
            // must not be null.
            onClickListener.onClicked();
        });

        // Showing is skipped when the dialog is already showing or the owning activity is missing
        // or finishing; show() itself is posted through the activity's runOnUiThread.
        if (!isShowing() && activity != null && !activity.isFinishing()) {

            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            show();
                        }
                    }
            );

        }

        // With cancelling off, back presses and outside taps do not close the dialog, which leaves
        // the button as the user's way out.
        setCancelable(false);

    }

    public interface OnClickListener {
        void onClicked();
    }

}
