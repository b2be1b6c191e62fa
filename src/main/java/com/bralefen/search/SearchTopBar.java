/*
 * Builds a search bar in code: a single-line field with the keyboard's search action, and a cancel
 * label, side by side in one row. The field and the button are package-visible so SearchHolder can
 * attach its listeners.
 */
package com.bralefen.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar: the keyword field and a cancel button, in a content row the page shows or hides.
 */
public class SearchTopBar extends FrameLayout {
    private final LinearLayout contentView;
    final EditText editText;
    final TextView cancelButton;

    public SearchTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new LinearLayout(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // SearchHolder searches on exactly this IME action.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint("搜索");
        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        // Width 0 with weight 1 lets the field take whatever space the cancel label leaves.
        contentView.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView.addView(cancelButton);
        addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public EditText getEditText() {
        return editText;
    }
}
