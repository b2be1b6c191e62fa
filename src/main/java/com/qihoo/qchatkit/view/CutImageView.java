package com.qihoo.qchatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame of a hot emoji picture. */
public class CutImageView extends FrameLayout {
    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
