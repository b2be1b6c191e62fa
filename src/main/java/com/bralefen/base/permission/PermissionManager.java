/*
 * Finds which permissions are still missing, asks the system for them under one request code, and
 * hands the answer to a waiting callback. Each request method first checks what is already granted
 * and calls onSuccess at once when nothing is missing. Otherwise it stores the callback in the
 * static pending slot and calls requestPermissions. The page must pass its
 * onRequestPermissionsResult on to the static method here. That method takes the pending callback
 * out and calls onFail if any result is a denial, else onSuccess.
 */
package com.bralefen.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the app declares. The answer comes back through the page's
 * onRequestPermissionsResult.
 */
public class PermissionManager {

    public interface PermissionRequstCallBack {
        void onSuccess();

        void onFail();
    }

    private static final int REQUEST_CODE = 0x5e1;
    /**
     * Shared by every instance and every request, so a new request overwrites it and only the
     * latest caller hears the result. It is cleared before the callback runs, so a callback may
     * start another request.
     */
    private static PermissionRequstCallBack pending;

    /** The dangerous permissions the manifest asks for that are not granted yet. */
    public List<String> getDeniedPermissions(Context context) {
        List<String> denied = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS fills requestedPermissions from the manifest. If the package is not
            // found, the list comes back empty, which makes hasPermission report true.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return denied;
            }
            for (String p : info.requestedPermissions) {
                // Only dangerous-level permissions are checked, so permissions granted at install
                // never appear in the list.
                if (isDangerous(pm, p) && context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return denied;
    }

    /** A permission the system does not describe is not a runtime one. */
    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            // The bit test keeps only permissions with the dangerous protection level. For
            // example, CAMERA is dangerous and counts, while INTERNET is normal and does not.
            return (pm.getPermissionInfo(permission, 0).getProtection() & PermissionInfo.PROTECTION_DANGEROUS) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean hasLocationPermission(Context context) {
        // Only coarse location is checked.
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermission(Context context) {
        return getDeniedPermissions(context).isEmpty();
    }

    public void request(Activity activity, PermissionRequstCallBack callback) {
        List<String> denied = getDeniedPermissions(activity);
        // When nothing is missing, success comes at once, with no system prompt and no change to
        // the pending callback.
        if (denied.isEmpty()) {
            callback.onSuccess();
            return;
        }
        pending = callback;
        // Asks only for the missing permissions. The result arrives later through
        // onRequestPermissionsResult carrying REQUEST_CODE.
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    /** Camera and microphone, which a mic link needs; asks for those not granted yet. */
    public void requestLinkPermissions(Activity activity, PermissionRequstCallBack callback) {
        List<String> denied = new ArrayList<>();
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            callback.onSuccess();
            return;
        }
        pending = callback;
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // A different request code is ignored, and so is a result with no callback waiting (for
        // example, one already answered).
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionRequstCallBack callback = pending;
        pending = null;
        // A single denial fails the whole request. An empty grantResults array falls through to
        // success.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                callback.onFail();
                return;
            }
        }
        callback.onSuccess();
    }

    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Asks for one permission; callback.onSuccess at once when it is held. */
    public void request(Activity activity, String permission, PermissionRequstCallBack callback) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
            return;
        }
        pending = callback;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /** Reading the device's storage (the local videos). */
    public void requestStoragePermission(Activity activity, PermissionRequstCallBack callback) {
        request(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE, callback);
    }

    /** Storage, which saving a recorded clip needs below Android 10. */
    public void requestPermission(Activity activity, PermissionRequstCallBack callback) {
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }
}
