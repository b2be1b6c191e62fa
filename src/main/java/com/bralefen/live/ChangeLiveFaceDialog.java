package com.bralefen.live;

import android.app.AlertDialog;
import android.content.Context;

import com.bralefen.lite.R;

/**
 * Says the cover may not suit the live and offers to go on anyway or to pick another.
 */
public class ChangeLiveFaceDialog extends AlertDialog {
    public interface ChangeListener {
        void onGoOn();

        void onPickCover();
    }

    private ChangeListener listener;

    public ChangeLiveFaceDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, context.getString(R.string.change_live_face_go_on), (d, w) -> {
            if (listener != null) {
                listener.onGoOn();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.change_live_face_pick), (d, w) -> {
            if (listener != null) {
                listener.onPickCover();
            }
        });
    }

    /** The hint, the title and the scheme of a page about good covers (shown as a link). */
    public void setCoverTips(String tips, String title, String coverScheme) {
        setTitle(title);
        setMessage(coverScheme == null || coverScheme.isEmpty() ? tips : tips + "\n" + coverScheme);
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }
}
