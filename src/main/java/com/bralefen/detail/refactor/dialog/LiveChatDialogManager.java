/*
 * Builds each chat panel as a plain Dialog holding a TextView with the user's verified name.
 * Tapping the text opens the chat session list with that user's uid and closes the panel. The
 * manager keeps every panel it shows in a list, and each panel removes itself from the list when
 * dismissed, so dismissAll can close whatever is still open.
 */
package com.bralefen.detail.refactor.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.main.message.chatlist.ChatSessionListActivity;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-chat panels a room opens over itself (from its H5 pages), one per user asked for:
 * at the bottom in portrait, at the right in landscape; all close as the viewer leaves the room.
 */
public class LiveChatDialogManager {
    private final List<Dialog> dialogs = new ArrayList<>();

    public void showChatDialog(AuchorBean bean, BaseFragmentActivity activity, boolean videoLand, boolean watchLand, boolean dim) {
        // Nothing is shown for a missing user or activity, or for an activity that is already
        // finishing.
        if (bean == null || activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView content = new TextView(activity);
        int padding = DisplayUtils.dip2px(16f);
        content.setPadding(padding, padding, padding, padding);
        content.setText(bean.getVerifiedName());
        content.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, ChatSessionListActivity.class).putExtra("uid", bean.uid));
            dialog.dismiss();
        });
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // watchLand picks the layout. True gives a full-height panel at the end edge, as wide
            // as its content. False gives a full-width panel at the bottom, as tall as its
            // content.
            window.setGravity(watchLand ? Gravity.END : Gravity.BOTTOM);
            window.setLayout(watchLand ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT,
                    watchLand ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT);
            // Only dim false turns off the dimming behind the panel; otherwise the dialog keeps
            // its default dim.
            if (!dim) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.setOnDismissListener(d -> dialogs.remove(dialog));
        dialogs.add(dialog);
        dialog.show();
    }

    public void dismissAll() {
        // Iterates over a copy because the dismiss listeners remove entries from the list.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        // Clearing here leaves the list empty on return, whatever the dismiss listeners remove.
        dialogs.clear();
    }
}
