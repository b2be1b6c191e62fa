package com.bralefen.keybroad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the keyboard panel.
 */
public class BackEditText extends EditText {
    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
