package com.qihoo.qchatkit.activity;

/**
 * Base of the chat kit's pages: onDestroy tells late callbacks that the page is gone.
 */
public class BaseActivity extends com.bralefen.base.BaseActivity {
    protected boolean onDestroy;

    @Override
    protected void onDestroy() {
        onDestroy = true;
        super.onDestroy();
    }
}
