/*
 * A LinearLayout of text buttons, one per Action, that is moved by dragging. Each button's click
 * reports its Action to the listener set with setOnDragActionListener. Dragging moves the whole
 * layout by translation, and resetLayout removes that offset.
 */
package com.bralefen.live.view;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A layer the anchor drags to change the room's atmosphere: one button a sound (kiss, cheer,
 * awkward, laugh) and one that closes the layer.
 */
public class AtmosphereDragLayout extends LinearLayout {
    public enum Action { KISS, CHEER, AWKWARD, LAUGH, CLOSE }
    public interface OnDragActionListener { void onAction(Action action); }
    /**
     * The labels are indexed by Action.ordinal(), so their order and count must match the enum.
     */
    private static final String[] LABELS = {"么么哒", "欢呼", "尴尬", "欢笑", "×"};

    private OnDragActionListener listener;
    private float downX;
    private float downY;

    public AtmosphereDragLayout(Context context) { this(context, null); }

    public AtmosphereDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Action action : Action.values()) {
            TextView button = new TextView(context);
            button.setText(LABELS[action.ordinal()]);
            button.setPadding(16, 8, 16, 8);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAction(action);
                }
            });
            addView(button);
        }
        setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
                // Stores the finger's screen position minus the current offset, so the layout
                // keeps its offset instead of jumping to the finger. For example, a down at raw x
                // 300 with translation 50 stores 250, and a move to 320 then sets translation 70.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
            } else if (event.getActionMasked() == android.view.MotionEvent.ACTION_MOVE) {
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
            }
            return true;
        });
    }

    public void setOnDragActionListener(OnDragActionListener listener) {
        this.listener = listener;
    }

    /** Puts the layer back where the layout placed it. */
    public void resetLayout() {
        setTranslationX(0f);
        setTranslationY(0f);
    }
}
