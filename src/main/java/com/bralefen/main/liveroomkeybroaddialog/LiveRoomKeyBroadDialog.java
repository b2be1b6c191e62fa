package com.bralefen.main.liveroomkeybroaddialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.views.emojiedit.EditInputView;

/**
 * The window the room's comment input shows in, over the bottom of the room, so the soft keyboard
 * pushes only the input up.
 */
public class LiveRoomKeyBroadDialog extends Dialog {
    private final EditInputView inputView;

    public LiveRoomKeyBroadDialog(Activity activity, EditInputView inputView) {
        super(activity);
        this.inputView = inputView;
    }

    /** Shows the input's panel; the notice (secondary) mode and a barrage open keep the keyboard down. */
    public void showDialog(boolean secondaryMode, boolean fromBarrage) {
        if (inputView.getKeyBroadLayout().getParent() instanceof ViewGroup) {
            ((ViewGroup) inputView.getKeyBroadLayout().getParent()).removeView(inputView.getKeyBroadLayout());
        }
        setContentView(inputView.getKeyBroadLayout());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(secondaryMode || fromBarrage ? WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        show();
    }
}
