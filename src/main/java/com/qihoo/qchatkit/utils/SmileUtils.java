package com.qihoo.qchatkit.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/** The text of a chat message as shown; the app ships no emoji images, so codes stay text. */
public class SmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text, float textSize) {
        return new SpannableString(text == null ? "" : text);
    }
}
