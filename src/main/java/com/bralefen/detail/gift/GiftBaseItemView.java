/*
 * The base of a gift cell. Both constructors end in initView, and subclasses bind a gift, expose
 * its icon, and react when a sending starts and ends. getGiftModel returns whatever a subclass
 * stored in giftModel.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.detail.gift.model.GiftModel;

/**
 * One gift cell of the panel (and the fast-gift button): binds a gift and reports where its icon stands.
 */
public abstract class GiftBaseItemView extends FrameLayout {
    protected GiftModel giftModel;
    protected int locationX;

    public GiftBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside the superclass constructor, before a subclass's own field
        // initializers. A subclass field with an initializer is therefore set again after initView
        // has run.
        initView(context);
    }

    public abstract void initView(Context context);

    public abstract void bindGift(GiftModel gift, boolean isSelect, boolean isLive);

    public abstract SimpleDraweeView getGiftIcon();

    public abstract void onGiftStart();

    public abstract void onGiftEnd();

    public abstract void updateLocation();

    public GiftModel getGiftModel() {
        return giftModel;
    }
}
