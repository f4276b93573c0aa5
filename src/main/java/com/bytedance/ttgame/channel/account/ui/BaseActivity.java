package com.bytedance.ttgame.channel.account.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * The base of this module's screens: a FragmentActivity, so that they own ViewModels and observe
 * LiveData.
 */
public class BaseActivity extends FragmentActivity {
}
