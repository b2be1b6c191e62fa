/*
 * Builds a follow prompt titled with a room anchor's verified name and shows it docked at the
 * screen's bottom; confirming sends a follow for that anchor's uid with the live id, and cancel
 * does nothing.
 */
package com.bralefen.live;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.bralefen.bean.AuchorBean;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.lite.R;
import com.bralefen.user.net.UserNetHelper;

/**
 * The timed reminder at the bottom of a watched room: follow its anchor; confirm follows from the
 * room.
 */
public class LiveFollowDialog extends CustomDialogNew {

    public LiveFollowDialog(Context context, final AuchorBean anchor, final String liveId) {
        super(context);
        // The anchor must be non-null, as its name is read at once.
        setTitleText(anchor.getVerifiedName());
        setContentText(context.getString(R.string.live_follow_tip));
        setConfirmText(context.getString(R.string.live_follow));
        setDismissListener(new DismissListener() {
            @Override
            public void onCLickOk() {
                UserNetHelper.follow(anchor.getUid(), liveId);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
    }

    public void showAtBottom() {
        // Gravity is set before show so the dialog first appears at the bottom; without a window
        // it still shows, at the default place.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        show();
    }
}
