/*
 * A plain dialog that records, when built, whether it opens in landscape and whether the viewer is
 * the anchor.
 */
package com.bralefen.detail.Comment.block;

import android.app.Dialog;
import android.content.Context;


/**
 * Blocks words in the room's comments.
 */
public class LiveCommentAreaBlockDialog extends Dialog {
    private final boolean landscape;
    private final boolean anchor;

    public LiveCommentAreaBlockDialog(Context context, boolean landscape, boolean anchor) {
        super(context);
        this.landscape = landscape;
        this.anchor = anchor;
    }

}
