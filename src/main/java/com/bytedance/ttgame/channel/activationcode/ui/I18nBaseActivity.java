/*
 * Base activity that passes the incoming context through the main internal service's
 * changeContextLocale before attaching it, so subclasses such as the activation-code screen load
 * their resources with that locale.
 */
package com.bytedance.ttgame.channel.activationcode.ui;

import android.content.Context;

import com.bytedance.ttgame.channel.account.ui.BaseGameActivity;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

public class I18nBaseActivity extends BaseGameActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).changeContextLocale(newBase);
        super.attachBaseContext(context);
    }
}
