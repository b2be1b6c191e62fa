package com.bralefen.detail.Comment.block;

import android.content.Context;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.lite.R;

/**
 * Tells the viewer that the anchor has closed this room's comments.
 */
public class CommentAreaBlockDialog extends CustomDialogNew {

    public CommentAreaBlockDialog(Context context) {
        super(context);
        setContentText(context.getString(R.string.comment_area_blocked));
        setCancelVisible(false);
    }
}
