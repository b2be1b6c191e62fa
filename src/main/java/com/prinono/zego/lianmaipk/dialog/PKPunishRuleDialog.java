/*
 * A text dialog with one fixed message, the punishment rule string, set once when it is built.
 */
package com.prinono.zego.lianmaipk.dialog;

import android.content.Context;

import com.bralefen.base.dialog.LinkTextDialog;
import com.bralefen.lite.R;

/**
 * Shows the PK's punishment rules.
 */
public class PKPunishRuleDialog extends LinkTextDialog {
    public PKPunishRuleDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.pk_punish_rule));
    }
}
