package com.bralefen.me.nobilitysetting;

import com.bralefen.base.BaseActivity;

/**
 * A noble's hiding settings.
 */
public class NobilityHideSettingActivity extends BaseActivity {
}
