package com.bralefen.base;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;

/**
 * Base of the app's pages that hold fragments.
 */
public class BaseFragmentActivity extends SnackBarBaseFragmentActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }
}
