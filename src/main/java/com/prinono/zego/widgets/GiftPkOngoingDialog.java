/*
 * Each show method sets the message for one PK stage, records whether the invite is still out, and
 * shows the dialog. Callers check canDismiss to keep it open while inviting. Its one button and
 * its dismiss listener report back through PKOngoingFinishCallback.
 */
package com.prinono.zego.widgets;

import android.content.Context;
import android.view.View;

import com.bralefen.base.dialog.LinkTextDialog;
import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;

/**
 * Tells the anchor where their gift PK stands (inviting, matched, running) and lets them end it.
 * While the invite is out it stays up until the anchor closes it.
 */
public class GiftPkOngoingDialog extends LinkTextDialog {

    public interface PKOngoingFinishCallback {
        void onPkPromptDismissed();

        void showPkRequestConfirm();
    }

    private final PKOngoingFinishCallback callback;
    /**
     * Set only by showInviting; showMatched and showPking clear it.
     */
    private boolean inviting;

    public GiftPkOngoingDialog(Context context, int pkType, PKOngoingFinishCallback callback) {
        super(context);
        this.callback = callback;
        addButton(context.getString(R.string.pk_again_end), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also fires the dismiss listener, so onPkPromptDismissed is
                // reported as well as the confirm request.
                dismiss();
                // The callback may be null; the dialog then only closes.
                if (GiftPkOngoingDialog.this.callback != null) {
                    GiftPkOngoingDialog.this.callback.showPkRequestConfirm();
                }
            }
        });
        setOnDismissListener(dialog -> {
            if (GiftPkOngoingDialog.this.callback != null) {
                GiftPkOngoingDialog.this.callback.onPkPromptDismissed();
            }
        });
    }

    public boolean canDismiss() {
        return !inviting;
    }

    public void showInviting(AuchorBean author, AuchorBean guest) {
        inviting = true;
        setMessage(getContext().getString(R.string.pk_ongoing_inviting, name(guest)));
        show();
    }

    public void showMatched(AuchorBean guest) {
        inviting = false;
        setMessage(getContext().getString(R.string.pk_ongoing_matched, name(guest)));
        show();
    }

    public void showPking(AuchorBean author, AuchorBean guest, boolean upDown) {
        inviting = false;
        // upDown swaps the order: when true the guest is named first and the author second,
        // otherwise the author comes first.
        setMessage(getContext().getString(R.string.pk_ongoing_pking, name(upDown ? guest : author), name(upDown ? author : guest)));
        show();
    }

    private static String name(AuchorBean bean) {
        // A missing bean shows as an empty name rather than failing the format.
        return bean == null ? "" : bean.getVerifiedName();
    }
}
