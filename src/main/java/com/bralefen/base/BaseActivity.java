package com.bralefen.base;

import android.view.WindowManager;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.snackbar.SnackBarBaseActivity;

/**
 * Base of the app's plain pages.
 */
public class BaseActivity extends SnackBarBaseActivity {

    /** Set once onDestroy has run, for callbacks that come back late. */
    protected boolean destroyed;

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Called before setContentView: a full-screen page hides the status bar.
     */
    protected void setupWindow(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }
}
