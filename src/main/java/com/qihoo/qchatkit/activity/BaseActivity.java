package com.qihoo.qchatkit.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the chat kit's pages (fragment pages, for the red packet dialogs): onDestroy tells late
 * callbacks that the page is gone.
 */
public class BaseActivity extends FragmentActivity {
    protected boolean onDestroy;

    @Override
    protected void onDestroy() {
        onDestroy = true;
        super.onDestroy();
    }
}
