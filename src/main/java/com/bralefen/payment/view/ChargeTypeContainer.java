/*
 * Two equally wide pay buttons, built in code. A tap marks its own button as selected, clears the
 * other, and passes the view and pay type to the listener. setPayType marks a button without
 * telling the listener, and the enable setters decide whether a button can be tapped at all. The
 * nested listener is the set of calls these recharge views make back to their page.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.payment.bean.ChargePackItem;

/**
 * The pay buttons: WeChat (type 60) and Alipay (61); a method over its limit is turned off.
 */
public class ChargeTypeContainer extends LinearLayout {
    /**
     * What the recharge dialog's views tell it: a pack picked, an amount typed, a pay type tapped.
     */
    public interface ChargeTypeListener {
        void setPayType(int type);

        void clearSelectedPack();

        /**
         * ChargePackView calls this after every tap on a pack, always with true.
         */
        void updatePayButton(boolean canEnabled);

        void clearSelection();

        /**
         * ChargePackView calls this after a tap, with the pack's new checked state, its view, its
         * index among its parent's children and its item.
         */
        void onPackSelected(boolean selected, View v, int index, ChargePackItem item);

        void onAmountChanged(float amount);

        void onPayTypeClicked(View v, int payType);

        void onFinish();
    }

    /**
     * These values are the pay types; BasePaymentActivity starts with TYPE_WECHAT, and
     * PaymentManager sends the type as pay_type and hands it to PayAgent.
     */
    public static final int TYPE_WECHAT = 60;
    public static final int TYPE_ALIPAY = 61;

    final TextView wechatButton;
    final TextView aliPayButton;
    private ChargeTypeListener listener;

    public ChargeTypeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        wechatButton = new TextView(context);
        wechatButton.setText("微信支付");
        aliPayButton = new TextView(context);
        aliPayButton.setText("支付宝支付");
        addView(wechatButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(aliPayButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wechatButton.setOnClickListener(v -> pay(v, TYPE_WECHAT));
        aliPayButton.setOnClickListener(v -> pay(v, TYPE_ALIPAY));
    }

    private void pay(android.view.View v, int type) {
        // The buttons are updated first, so the listener already sees the tapped button selected.
        setPayType(type);
        if (listener != null) {
            listener.onPayTypeClicked(v, type);
        }
    }

    public void setChargeTypeListener(ChargeTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Any other value leaves both buttons unselected.
     */
    public void setPayType(int type) {
        wechatButton.setSelected(type == TYPE_WECHAT);
        aliPayButton.setSelected(type == TYPE_ALIPAY);
    }

    public void setWechatEnabled(boolean enabled) {
        // A disabled button gets no click, so pay is never reached through it.
        wechatButton.setEnabled(enabled);
    }

    public void setAliPayEnabled(boolean enabled) {
        aliPayButton.setEnabled(enabled);
    }
}
