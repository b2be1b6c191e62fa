package com.bralefen.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bralefen.lite.R;

/**
 * The confirm dialog with a check box under its message; the caller reads the box on confirm.
 */
public class CustomCheckDialog extends CustomDialogNew {
    private final CheckBox checkBox;

    public CustomCheckDialog(Context context) {
        super(context);
        checkBox = new CheckBox(context);
        checkBox.setText(R.string.fly_card_use_balance);
        ViewGroup content = (ViewGroup) findViewById(R.id.dialog_content).getParent();
        content.addView(checkBox, content.indexOfChild(findViewById(R.id.dialog_content)) + 1);
    }

    public void setMessage(String message) {
        setContentText(message);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
