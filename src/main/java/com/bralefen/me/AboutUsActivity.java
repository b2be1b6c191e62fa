package com.bralefen.me;

import com.bralefen.base.BaseActivity;

/**
 * About the app.
 */
public class AboutUsActivity extends BaseActivity {
}
