/*
 * A dialog for a new user's action that shows only when it was given a bean and is not already on
 * screen, so repeated showDialog calls open it once.
 */
package com.bralefen.main.newuserhelper;

import android.app.Activity;
import android.app.Dialog;

/**
 * The new user's live action.
 */
public class NewLiveActionDialog extends Dialog {
    private final NewUserActionBean bean
    ;public NewLiveActionDialog(Activity activity, NewUserActionBean bean) { super(activity); this.bean = bean; }

    private String roomId;
    private String liveId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void showDialog() {
        if (bean != null && !isShowing()) {
            show();
        }
    }
}
