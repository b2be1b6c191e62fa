/*
 * Shows the rule text of one PK mode and a single button that closes the dialog and asks the
 * listener for a random match. The rule is picked once, in the constructor, from type; the
 * listener may be set before or after showing, since the click reads the field only when it
 * happens.
 */
package com.prinono.zego.widgets;

import android.content.Context;
import android.view.View;

import com.bralefen.base.dialog.LinkTextDialog;
import com.bralefen.lite.R;
import com.bralefen.pk.linkpk.dialog.PKTypeListener;

/**
 * Explains the happy PK's gifts (type 1: gift PK, 2: happy PK) and starts a random match.
 */
public class PKHappyGiftDialog extends LinkTextDialog {
    private PKTypeListener listener;
    private String liveId;

    public PKHappyGiftDialog(Context context, int type) {
        super(context);
        // Only type 2 picks the happy PK rule; every other value falls to the gift PK rule.
        setMessage(context.getString(type == 2 ? R.string.pk_happy_gift_rule : R.string.pk_gift_rule));
        addButton(context.getString(R.string.pk_random_match), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; with no listener set, a tap
                // only closes it.
                dismiss();
                if (listener != null) {
                    listener.startRandomPk(false);
                }
            }
        });
    }

    public void setListener(PKTypeListener listener) {
        this.listener = listener;
    }

    public void showWithLiveId(String liveId) {
        this.liveId = liveId;
        show();
    }
}
