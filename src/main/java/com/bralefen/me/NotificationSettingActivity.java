package com.bralefen.me;

import com.bralefen.base.BaseActivity;

/**
 * Which notifications the user gets.
 */
public class NotificationSettingActivity extends BaseActivity {
}
