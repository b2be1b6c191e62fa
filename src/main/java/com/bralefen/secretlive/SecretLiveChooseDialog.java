/*
 * A dialog with one value field and four buttons, whose types 1 to 4 follow SecretLiveBean. A tap
 * reads the trimmed field, checks it against its type and reports through the callback. The dialog
 * closes only when a choice has been reported.
 */
package com.bralefen.secretlive;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralefen.lite.R;

/**
 * Chooses who may watch the live: everyone, from a level, with a password or with a ticket. The
 * field gives the level, password or ticket price.
 */
public class SecretLiveChooseDialog extends Dialog {
    public interface SelectLiveCallBack {
        void onPublicChosen();

        void onLevelChosen(int level);

        void onTicketChosen(int ticket);

        void onPasswordChosen(String pwd);
    }

    private SelectLiveCallBack callBack;
    private final EditText value;

    public SecretLiveChooseDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        value = new EditText(context);
        value.setHint(R.string.secret_live_value_hint);
        layout.addView(value);
        // The numbers passed here are the types that choose branches on.
        addOption(layout, R.string.secret_live_public, 1);
        addOption(layout, R.string.secret_live_level, 2);
        addOption(layout, R.string.secret_live_password, 3);
        addOption(layout, R.string.secret_live_ticket, 4);
        setContentView(layout);
    }

    private void addOption(LinearLayout layout, int text, final int type) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> choose(type, value.getText().toString().trim()));
        layout.addView(button);
    }

    /** Hands the choice on; a level or ticket must be a number and a password not empty. */
    void choose(int type, String input) {
        // Without a callback, a tap does nothing and the dialog stays open.
        if (callBack == null) {
            return;
        }
        if (type == 1) {
            // The public choice ignores whatever the field holds.
            callBack.onPublicChosen();
        } else if (type == 3) {
            if (TextUtils.isEmpty(input)) {
                // An empty password keeps the dialog open and switches the field to text input.
                value.setInputType(InputType.TYPE_CLASS_TEXT);
                return;
            }
            callBack.onPasswordChosen(input);
        } else {
            int number;
            try {
                // Level and ticket need a whole number in int range: "5" gives 5 and "-3" gives
                // -3, while "", "2.5" or an overlong number fail to parse.
                number = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                // On a bad number the field switches to number input and the dialog stays open.
                value.setInputType(InputType.TYPE_CLASS_NUMBER);
                return;
            }
            if (type == 2) {
                callBack.onLevelChosen(number);
            } else {
                callBack.onTicketChosen(number);
            }
        }
        // Reached only after one of the callbacks has run.
        dismiss();
    }

    public void setCallBack(SelectLiveCallBack callBack) {
        this.callBack = callBack;
    }

    /** Closes the dialog (cancelled: true also tells the cancel listener). */
    public void close(boolean cancelled) {
        // Does nothing when the dialog is not shown.
        if (!isShowing()) {
            return;
        }
        if (cancelled) {
            cancel();
        } else {
            dismiss();
        }
    }
}
