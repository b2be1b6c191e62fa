package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;

/**
 * Shows a user's profile card over the activity: the user's name and shown id, and the room's tag for the user when
 * there is one.
 */
public class DialogUserProfileManager {
    private final Activity activity;
    private AlertDialog dialog;

    public DialogUserProfileManager(Activity activity) {
        this.activity = activity;
    }

    public void showProfile(String uid, String displayUid, String name, AuchorBean user) {
        showProfileWithTag(uid, displayUid, name, null, false, user, false);
    }

    public void showProfileWithTag(String uid, String displayUid, String name, String tag, boolean fromAnchor, AuchorBean user,
                                   boolean isAudio) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String id = TextUtils.isEmpty(displayUid) ? uid : displayUid;
        String message = "ID: " + id + (TextUtils.isEmpty(tag) ? "" : "\n" + tag);
        dialog = new AlertDialog.Builder(activity).setTitle(name).setMessage(message).create();
        dialog.show();
    }
}
