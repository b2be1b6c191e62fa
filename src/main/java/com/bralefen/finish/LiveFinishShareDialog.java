package com.bralefen.finish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Asks the anchor to share the ended live.
 */
public class LiveFinishShareDialog extends Dialog {
    public LiveFinishShareDialog(Context context) {
        super(context);
        // once the live has ended, leaving the dialog leaves the live page
        setOnDismissListener(d -> {
            if (finished && context instanceof Activity) {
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

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }
}
