/*
 * Base page that tracks whether it is stopped and drives its registered view controllers through
 * its lifecycle. Each controller is resumed when the page resumes and destroyed when it is
 * destroyed, after which the list is emptied. Permission results go to the permission manager
 * after the platform handles them.
 */
package com.bralefen.base;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;

/**
 * Base of the app's pages that hold fragments.
 */
public class BaseFragmentActivity extends SnackBarBaseFragmentActivity {
    private final java.util.List<com.bralefen.base.viewcontroller.BaseViewController> lifecycleComponents = new java.util.ArrayList<>();

    /** The controller's view follows this page: resumed with it, destroyed with it. */
    public void addLifecycleComponent(com.bralefen.base.viewcontroller.BaseViewController component) {
        // Null and an already registered controller are ignored, so each controller hears every
        // page event once.
        if (component != null && !lifecycleComponents.contains(component)) {
            lifecycleComponents.add(component);
        }
    }

    private boolean inBackground;

    /** Stopped: the page is not on screen. */
    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    protected void onStop() {
        // Cleared only in onResume, so a page that is started but not yet resumed still counts as
        // in the background.
        inBackground = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        // Iterates a copy, so a controller that registers another during its callback does not
        // break the loop.
        for (com.bralefen.base.viewcontroller.BaseViewController component : new java.util.ArrayList<>(lifecycleComponents)) {
            component.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        for (com.bralefen.base.viewcontroller.BaseViewController component : new java.util.ArrayList<>(lifecycleComponents)) {
            component.destroy();
        }
        // Cleared after destroying, so the page holds no controllers once it is gone.
        lifecycleComponents.clear();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }
}
