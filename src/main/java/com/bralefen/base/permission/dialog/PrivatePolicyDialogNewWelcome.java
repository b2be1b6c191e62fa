/*
 * Shows the privacy policy's title, text and an extra line in a dialog that back presses and
 * outside taps do not close. Tapping agree or disagree dismisses it and reports onClickOk or
 * onClickCancel to the listener. Tapping the extra line leaves it open and passes that line's text
 * to onTrigger.
 */
package com.bralefen.base.permission.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bralefen.lite.R;

/**
 * The privacy policy dialog of the first start: the user agrees or disagrees; it cannot be
 * dismissed otherwise.
 */
public class PrivatePolicyDialogNewWelcome extends Dialog implements View.OnClickListener {

    public interface DismissListener {
        void onClickOk();

        void onTrigger(Object obj);

        void onClickCancel();
    }

    private final TextView agreeButton;
    private final TextView disagreeButton;
    private final TextView extraView;
    private DismissListener dismissListener;

    public PrivatePolicyDialogNewWelcome(Activity activity, String title, String content, String extra) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.dialog_private_policy_welcome);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.privacy_title)).setText(title);
        ((TextView) findViewById(R.id.privacy_content)).setText(content);
        extraView = findViewById(R.id.privacy_extra);
        extraView.setText(extra);
        agreeButton = findViewById(R.id.privacy_agree);
        disagreeButton = findViewById(R.id.privacy_disagree);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        extraView.setOnClickListener(this);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The extra line is checked first and returns early, so tapping it never dismisses the
        // dialog.
        if (v == extraView) {
            if (dismissListener != null) {
                dismissListener.onTrigger(extraView.getText());
            }
            return;
        }
        // Dismissed before the listener runs, so the dialog closes even when no listener is set.
        dismiss();
        if (dismissListener == null) {
            return;
        }
        if (v == agreeButton) {
            dismissListener.onClickOk();
        } else {
            dismissListener.onClickCancel();
        }
    }
}
