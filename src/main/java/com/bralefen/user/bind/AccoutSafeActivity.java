package com.bralefen.user.bind;

import com.bralefen.base.BaseActivity;

/**
 * Account safety: the bound mobile and accounts, and authentication.
 */
public class AccoutSafeActivity extends BaseActivity {
}
