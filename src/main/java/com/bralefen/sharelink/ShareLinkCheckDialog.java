/*
 * Shows a confirm dialog for a parsed share code. On confirm it opens the code's link and reports
 * action "1" for the code's id. show returns without a dialog when the activity is null or
 * finishing, the code is null, or the code has no link. open tries the in-app web page first and
 * otherwise falls back to a view intent.
 */
package com.bralefen.sharelink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.sharelink.bean.CipherParseBean;

/**
 * Asks whether to open what a share code on the clipboard stands for; opening it is reported.
 */
public class ShareLinkCheckDialog {

    public static void show(final Activity activity, final CipherParseBean cipher) {
        if (activity == null || activity.isFinishing() || cipher == null || TextUtils.isEmpty(cipher.data)) {
            return;
        }
        CustomDialogNew dialog = new CustomDialogNew(activity);
        // Uses a default name when there is no sharer or the sharer has no nickname.
        String who = cipher.share == null || TextUtils.isEmpty(cipher.share.nickname) ? "好友" : cipher.share.nickname;
        dialog.setTitleText(who + "分享给你");
        dialog.setContentText(TextUtils.isEmpty(cipher.title) ? "打开看看吧" : cipher.title);
        dialog.setConfirmText("立即查看");
        dialog.setCancelText("取消");
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                // The link opens before the report is sent; cancel neither opens nor reports.
                open(activity, cipher.data);
                ShareLinkManager.getInstance().reportCipherAction(cipher.cipher_id, "1");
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

    /** A web link opens in the in-app page, anything else as the app's scheme. */
    static void open(Activity activity, String link) {
        Intent intent = ActivityH5Inner.getJumpIntent(activity, link, false);
        // A null intent means the in-app page did not take the link, so it goes out as a view
        // intent limited to this package, and only this app's own handlers can receive the scheme.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setPackage(activity.getPackageName());
        }
        activity.startActivity(intent);
    }
}
