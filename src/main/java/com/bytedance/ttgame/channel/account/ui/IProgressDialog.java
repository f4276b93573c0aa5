/*
 * Contract for screens that show and hide a loading indicator. BaseGameActivity implements it with
 * a lazily created dialog.
 */
package com.bytedance.ttgame.channel.account.ui;

public interface IProgressDialog {
    void showLoading();

    void dismissLoadingDialog();
}
