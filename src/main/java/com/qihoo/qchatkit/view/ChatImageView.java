package com.qihoo.qchatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The picture of an image message. */
public class ChatImageView extends ImageView {
    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
