/*
 * Compound view that inflates a layout holding one text label and reports sizes used to place it:
 * a fixed minimum width, a width derived from the current text, and a height measured without
 * constraints. setText must run before getContentWidth, because that method measures the stored
 * text rather than reading the label.
 */
package com.bralefen.guard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.utils.DisplayUtils;

public class GuardTipsView extends RelativeLayout {
    private TextView textView = null;
    private String text = null;

    public GuardTipsView(Context context) {
        this(context, null);
    }

    public GuardTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the layout is inflated once however the view is
     * created.
     */
    public GuardTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_guard_tips, this);
        textView = findViewById(R.id.tv_guard_tips);
    }

    public int getMinWidth() {
        // Fixed 42dp, converted to pixels for the screen density and independent of the text.
        return DisplayUtils.dip2px(42.0f);
    }

    public int getContentWidth() {
        int textWidth = (int) textView.getPaint().measureText(text);
        // The 30dp term is added to the text width, not compared with it; e.g. text measuring
        // 100px at density 2 gives 100 + 60 = 160.
        int minWidth = DisplayUtils.dip2px(30.0f);
        return textWidth + minWidth;
    }

    public void setText(String text) {
        this.text = text;
        this.textView.setText(text);
    }

    /** The height the tips take with their text, measured unbounded. */
    public int getTipsHeight() {
        // Size 0 with UNSPECIFIED lets the content take its natural size; the call replaces the
        // view's measured dimensions until the next layout pass.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }
}
