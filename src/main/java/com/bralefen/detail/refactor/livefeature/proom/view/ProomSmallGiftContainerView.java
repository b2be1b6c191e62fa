package com.bralefen.detail.refactor.livefeature.proom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;

/**
 * The layer over a party room's seats that shows the small gifts sent to them.
 */
public class ProomSmallGiftContainerView extends FrameLayout implements IProomSmallGiftContainer {

    public ProomSmallGiftContainerView(Context context) {
        super(context);
    }

    public ProomSmallGiftContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
