/*
 * Asks before a paid one-tap gift send and turns the tapped button into a callback. The positive
 * button confirms with TYPE_NO_LONGER_REMIND, the neutral button confirms with
 * TYPE_EVERY_TIME_REMIND, and the negative button cancels. The message comes from setData, and the
 * listener may be set before or after the dialog is built.
 */
package com.bralefen.detail.refactor.livefeature.actionbar.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.lite.R;
import com.bralefen.utils.StringUtils;

/**
 * Asks before a paid one-tap send: send and no longer ask (1), send and ask every time (2), or cancel.
 */
public class ExternalGiftSequenceConfirmDialog extends AlertDialog {
    public static final int TYPE_NO_LONGER_REMIND = 1;
    public static final int TYPE_EVERY_TIME_REMIND = 2;

    public interface GiftSequenceDialogClickListener {
        void cancel();

        void onConfirm(int type);
    }

    private GiftSequenceDialogClickListener listener;

    /**
     * Each button reads the listener when it is clicked, so a listener set later still hears the
     * click; with none set, a click only closes the dialog.
     */
    public ExternalGiftSequenceConfirmDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, StringUtils.getString(R.string.sequence_no_longer_remind), (d, w) -> {
            if (listener != null) listener.onConfirm(TYPE_NO_LONGER_REMIND);
        });
        setButton(BUTTON_NEUTRAL, StringUtils.getString(R.string.sequence_every_time_remind), (d, w) -> {
            if (listener != null) listener.onConfirm(TYPE_EVERY_TIME_REMIND);
        });
        setButton(BUTTON_NEGATIVE, StringUtils.getString(R.string.cancel), (d, w) -> {
            if (listener != null) listener.cancel();
        });
    }

    /**
     * The bean must be non-null; only its confirmContent becomes the message.
     */
    public void setData(ExternalGiftSequenceBean bean) {
        setMessage(bean.confirmContent);
    }

    public void setClickListener(GiftSequenceDialogClickListener listener) {
        this.listener = listener;
    }
}
