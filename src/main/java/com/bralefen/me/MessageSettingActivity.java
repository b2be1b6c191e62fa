package com.bralefen.me;

import com.bralefen.base.BaseActivity;

/**
 * Who may message the user.
 */
public class MessageSettingActivity extends BaseActivity {
}
