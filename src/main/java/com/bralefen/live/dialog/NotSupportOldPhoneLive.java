package com.bralefen.live.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.bralefen.lite.R;

/**
 * Tells the user that this phone is too old to go live.
 */
public class NotSupportOldPhoneLive extends AlertDialog {
    public NotSupportOldPhoneLive(Context context) {
        super(context);
        setMessage(context.getString(R.string.not_support_old_phone_live));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> dismiss());
    }
}
