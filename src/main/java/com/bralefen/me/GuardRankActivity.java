package com.bralefen.me;

import com.bralefen.base.BaseActivity;

/**
 * The guard ranking setting.
 */
public class GuardRankActivity extends BaseActivity {
}
