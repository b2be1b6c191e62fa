package com.bralefen.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The bin stickers are dragged to for deletion: shown once stickers are on the picture, lit while
 * a sticker is dragged and bigger while one hovers over it.
 */
public class LiveTrashView extends AppCompatImageView {
    private boolean landscape;

    public LiveTrashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void show(boolean landscape) {
        this.landscape = landscape;
        setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /** A sticker is being dragged: the bin is lit. */
    public void setDragging(boolean dragging) {
        setAlpha(dragging ? 1f : 0.5f);
    }

    /** A sticker is over the bin: it grows to say the sticker goes when let go. */
    public void setHovered(boolean hovered) {
        setScaleX(hovered ? 1.3f : 1f);
        setScaleY(hovered ? 1.3f : 1f);
    }

    /** The bin's place in its parent. */
    public RectF getTrashRect() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    /** The bin's place on the screen. */
    public Rect getArea() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }
}
