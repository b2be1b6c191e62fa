package com.bralefen.lashou.view.buff;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The room's price buff (gifts sent at a discount while it runs).
 */
public class PriceBuffGiftView extends BuffGiftView {
    public PriceBuffGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getBuffType() {
        return "price";
    }
}
