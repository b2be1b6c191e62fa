/*
 * Shows a two-button dialog telling the user that shared content needs sign-in. Confirm opens the
 * sign-in page and cancel just closes the dialog. Nothing is shown for a null or finishing
 * activity.
 */
package com.bralefen.sharelink;

import android.app.Activity;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.utils.ActivityJumpUtils;

/**
 * Tells a signed-out user that the shared content needs signing in, and offers the sign-in page.
 */
public class ShareLinkTipsDialog {

    public static void show(final Activity activity) {
        // Showing a dialog on a finishing activity can fail with a window error, so it is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialogNew dialog = new CustomDialogNew(activity);
        dialog.setTitleText("登录后查看");
        dialog.setContentText("好友分享的内容需要登录后才能查看");
        dialog.setConfirmText("去登录");
        dialog.setCancelText("取消");
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                ActivityJumpUtils.jumpLoginActivity(activity);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        dialog.show();
    }
}
