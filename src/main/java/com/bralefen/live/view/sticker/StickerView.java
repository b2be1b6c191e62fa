package com.bralefen.live.view.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The stickers over the live.
 */
public class StickerView extends FrameLayout {
    public interface StickerListener { }
    public StickerView(Context context) { super(context); }
    public StickerView(Context context, AttributeSet attrs) { super(context, attrs); }

}
