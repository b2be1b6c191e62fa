/*
 * A gift button on GiftBaseItemView that shows only an icon. initView inflates layout qt and keeps
 * its SimpleDraweeView, and bindGift and the start and end hooks are empty, so no per-gift data is
 * drawn. updateLocation stores the icon's window x in the inherited locationX, and both
 * getItemWidth and getGiftCount return the width read from R.dimen.a03.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.lite.R;
import com.bralefen.utils.DisplayUtils;

public class FastGiftButton extends GiftBaseItemView {
    private SimpleDraweeView giftIcon;
    /**
     * Read when field initializers run, which is after the superclass constructor returns, so any
     * read during that constructor sees 0.
     */
    private int itemWidth = DisplayUtils.getDimensionPixelSize(getContext(), R.dimen.a03);
    /**
     * Buffer reused by each updateLocation call: getLocationInWindow writes x into index 0 and y
     * into index 1.
     */
    private int[] location = new int[2];

    /**
     * Left empty, so binding a GiftModel changes nothing on this button.
     */
    @Override
    public void bindGift(GiftModel gift, boolean isSelect, boolean isLive) {
    }

    @Override
    public SimpleDraweeView getGiftIcon() {
        return this.giftIcon;
    }

    @Override
    public void initView(Context context) {
        View.inflate(context, R.layout.qt, this);
        this.giftIcon = (SimpleDraweeView) findViewById(R.id.ai4);
    }

    @Override
    public void onGiftEnd() {
    }

    @Override
    public void onGiftStart() {
    }

    @Override
    public void updateLocation() {
        // Window coordinates include any offset of the window on screen, so locationX is relative
        // to the window, not the screen.
        this.giftIcon.getLocationInWindow(this.location);
        int[] iArr = this.location;
        if (iArr == null || iArr.length <= 1) {
            return;
        }
        // Only x is kept; the y in index 1 is dropped.
        this.locationX = iArr[0];
    }

    /** The side of the square the bar scales the fast gift's icon into (PlayBottomActionManager): the item's width. */
    public int getGiftCount() {
        return itemWidth;
    }

    public int getItemWidth() {
        return this.itemWidth;
    }

    public FastGiftButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FastGiftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
