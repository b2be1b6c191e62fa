package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Another recharge route (exchange, shop, official, customer service): its name from the layout
 * and a tip the server may give.
 */
public class ChargeTypeOtherView extends LinearLayout {
    private final TextView tipText;

    public ChargeTypeOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipText = new TextView(context);
        addView(tipText);
    }

    public void setTip(String tip) {
        tipText.setText(tip);
    }
}
