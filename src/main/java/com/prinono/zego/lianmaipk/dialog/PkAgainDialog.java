package com.prinono.zego.lianmaipk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bralefen.base.dialog.LinkTextDialog;
import com.bralefen.lite.R;

/**
 * After a PK's result: asks the anchor whether to PK the same anchor again. Once asked, the button
 * waits for the other side's answer.
 */
public class PkAgainDialog extends LinkTextDialog {

    public interface PkAgainListener {
        void onPkAgain(String liveId);

        void cancel();
    }

    private PkAgainListener pkAgainListener;
    private String liveId;
    private boolean requested;
    private final Button againButton;

    public PkAgainDialog(Context context, boolean landscape) {
        super(context);
        setMessage(context.getString(R.string.pk_again_title));
        againButton = addButton(context.getString(R.string.pk_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!requested && pkAgainListener != null) {
                    pkAgainListener.onPkAgain(liveId);
                }
            }
        });
        addButton(context.getString(R.string.pk_again_end), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (pkAgainListener != null) {
                    pkAgainListener.cancel();
                }
            }
        });
    }

    public void setPkAgainListener(PkAgainListener pkAgainListener) {
        this.pkAgainListener = pkAgainListener;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveId() {
        return liveId;
    }

    /** A new result (or the other side's refusal): the dialog shows, and the anchor may ask again. */
    public void refreshState() {
        requested = false;
        againButton.setEnabled(true);
        againButton.setText(R.string.pk_again);
        if (!isShowing()) {
            show();
        }
    }

    /** The request was sent: the button waits for the answer. */
    public void onPkAgainRequested() {
        requested = true;
        againButton.setEnabled(false);
        againButton.setText(R.string.pk_again_waiting);
    }
}
