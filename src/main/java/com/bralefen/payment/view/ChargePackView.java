/*
 * Shows one recharge pack once setPackItem has filled in its texts and made it visible. A tap
 * flips its checked state and mirrors it into the view's selected state. It then tells the
 * listener the new state, this view, its index among its parent's children and its pack, and asks
 * for the pay button to be updated. Until a pack is set, taps do nothing.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.payment.bean.ChargePackItem;

/**
 * One recharge pack: its coins and price; a tap checks it (or unchecks it).
 */
public class ChargePackView extends LinearLayout {
    private final TextView coinsText;
    private final TextView priceText;
    private ChargePackItem packItem;
    private ChargeTypeContainer.ChargeTypeListener listener;
    /**
     * Kept alongside the View's selected flag; setChecked updates both together so they never
     * differ.
     */
    private boolean checked;

    public ChargePackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        coinsText = new TextView(context);
        priceText = new TextView(context);
        addView(coinsText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(priceText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (packItem == null) {
                return;
            }
            setChecked(!checked);
            if (listener != null) {
                // The index is this view's position in its parent, which must be a ViewGroup; the
                // listener gets the state after the toggle.
                listener.onPackSelected(checked, this, ((ViewGroup) getParent()).indexOfChild(this), packItem);
                // Always passes true, whether the tap checked or unchecked the pack.
                listener.updatePayButton(true);
            }
        });
    }

    public void setChargeTypeListener(ChargeTypeContainer.ChargeTypeListener listener) {
        this.listener = listener;
    }

    public void setPackItem(ChargePackItem item) {
        packItem = item;
        setVisibility(VISIBLE);
        // For example, 60 coins show as "60豆".
        coinsText.setText(item.coins + "豆");
        // Whole amounts drop the decimal: 6.0 shows as "¥6" and 6.5 as "¥6.5".
        priceText.setText("¥" + (item.amount == (long) item.amount ? String.valueOf((long) item.amount) : String.valueOf(item.amount)));
    }

    public ChargePackItem getPackItem() {
        return packItem;
    }

    /**
     * Does not call the listener, so checking from code, such as clearing another pack, stays
     * silent.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public boolean isChecked() {
        return checked;
    }
}
