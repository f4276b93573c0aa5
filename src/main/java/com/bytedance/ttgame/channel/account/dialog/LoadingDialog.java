/*
 * Loading dialog that shows a progress container from its own layout. Its two listener callbacks
 * make that container visible on show and gone on dismiss, but they only take effect on a dialog
 * they are registered with.
 */
package com.bytedance.ttgame.channel.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.ttgame.account.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener,DialogInterface.OnShowListener{

    private RelativeLayout mRelativeLayoutLoading;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);

        initView(context);
    }


    private void initView(Context context){

        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_loading,null);

        setContentView(view);

        // The callbacks assume this lookup has run, and the constructor guarantees that by calling
        // initView.
        mRelativeLayoutLoading = view.findViewById(R.id.rl_progress_bar);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mRelativeLayoutLoading.setVisibility(View.GONE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mRelativeLayoutLoading.setVisibility(View.VISIBLE);
    }


}
