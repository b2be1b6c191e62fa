package com.bralefen.finish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtilsLite;

/**
 * Asks the anchor to share the ended live: its title, a share button opening the share menu with
 * the live (or, once finished, its replay), and a leave button.
 */
public class LiveFinishShareDialog extends Dialog {
    private final Context context;
    private final TextView titleView;
    private SharePopupMenu shareMenu;

    public LiveFinishShareDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        titleView = new TextView(context);
        Button share = new Button(context);
        share.setText("分享");
        share.setOnClickListener(v -> share());
        Button leave = new Button(context);
        leave.setText("离开");
        leave.setOnClickListener(v -> dismiss());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(titleView);
        content.addView(share);
        content.addView(leave);
        setContentView(content);
        // once the live has ended, leaving the dialog leaves the live page
        setOnDismissListener(d -> {
            if (finished && context instanceof Activity) {
                if (shareMenu != null) {
                    shareMenu.release();
                }
                ((Activity) context).finish();
            }
        });
    }

    private String shareType;
    private String shareId;
    private boolean finished;

    /** What to share: the kind (live or clip) and its id. */
    public void setShareData(String type, String id) {
        this.shareType = type;
        this.shareId = id;
    }

    /** After the live ends the dialog offers the replay; before, the live. */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    /** The anchor's own live (or its replay) in the app's share menu. */
    private void share() {
        if (shareMenu == null) {
            shareMenu = new SharePopupMenu(context);
        }
        String uid = UserUtilsLite.getUserId();
        if (finished) {
            shareMenu.setReplayShare(uid, shareId, null, null, null, true, UserUtilsLite.getNickname(), null, null, true);
        } else {
            shareMenu.setLiveShare(uid, shareId, null, null, null, true, UserUtilsLite.getNickname(), null, null);
            shareMenu.setLiving();
        }
        shareMenu.setAuthorInfo(uid, "live_finish", shareType);
        shareMenu.show();
    }
}
