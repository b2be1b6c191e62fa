package com.bralefen.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page's title bar: a back button that closes the page, the title, and a right button that
 * pages show when they need it.
 */
public class TopBarView extends LinearLayout {
    public final TextView backButton;
    public final TextView titleView;
    public final TextView rightButton;

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new TextView(context);
        backButton.setText("<");
        backButton.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        titleView = new TextView(context);
        rightButton = new TextView(context);
        rightButton.setVisibility(GONE);
        addView(backButton);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightButton);
    }
}
