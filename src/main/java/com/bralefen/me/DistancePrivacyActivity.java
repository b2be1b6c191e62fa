package com.bralefen.me;

import com.bralefen.base.BaseActivity;

/**
 * Who may see the user's distance.
 */
public class DistancePrivacyActivity extends BaseActivity {
}
