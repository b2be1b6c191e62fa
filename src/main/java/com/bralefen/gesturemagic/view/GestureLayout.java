package com.bralefen.gesturemagic.view;

import com.bralefen.gesturemagic.info.FenleiArr;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The gesture magic panel.
 */
public class GestureLayout extends FrameLayout {
    public interface onItemClikListener {
        void onFenleiSelected(int position, FenleiArr item);
    }
    public GestureLayout(Context context) { super(context); }
    public GestureLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    private onItemClikListener itemClickListener;

    public void setOnItemClickListener(onItemClikListener listener) {
        this.itemClickListener = listener;
    }

    public void select(int position, FenleiArr item) {
        if (itemClickListener != null) {
            itemClickListener.onFenleiSelected(position, item);
        }
    }
}
