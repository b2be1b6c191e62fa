package com.qihoo.qchatkit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** The bubble of a text message; a noble's bubble replaces the plain one. */
public class ChatMsgText extends TextView {
    public ChatMsgText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextBgDrawable(Drawable drawable) {
        setBackground(drawable);
    }
}
