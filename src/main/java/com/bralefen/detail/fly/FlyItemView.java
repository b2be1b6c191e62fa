package com.bralefen.detail.fly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * A flying item of the room: its sender and text, crossing its lane from right to left; a tap
 * tells the listener which item it was.
 */
public class FlyItemView extends TextView {

    public interface OnFlyItemClickListener {
        void onFlyEnd();

        void onFlyItemClick(FlyItemView flyItemView);
    }

    /** Milliseconds an item takes to cross its lane. */
    static final long FLY_DURATION = 6000L;

    public FlyItem flyItem;

    public FlyItemView(Context context, FlyItem item, final OnFlyItemClickListener listener) {
        super(context);
        this.flyItem = item;
        setTextColor(Color.WHITE);
        setShadowLayer(2f, 1f, 1f, Color.BLACK);
        setSingleLine(true);
        String name = item.user == null ? null : item.user.getVerifiedName();
        setText(TextUtils.isEmpty(name) ? item.text : name + ": " + item.text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFlyItemClick(FlyItemView.this);
                }
            }
        });
    }

    /** Crosses a lane of the given width, then runs end. */
    void fly(int laneWidth, final Runnable end) {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setTranslationX(laneWidth);
        animate().translationX(-getMeasuredWidth()).setDuration(FLY_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        }).start();
    }
}
