/*
 * An emoji grid of eight centered columns filled from EmojiHelper's set plus a delete key; taps go
 * to the listener as an added emoji or a delete. Touches on the grid turn paging off and keep the
 * parent from taking the touch until the finger lifts or the gesture is cancelled.
 */
package com.bralefen.face.faceview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.face.facehelper.EmojiOnSendListener;
import com.bralefen.face.model.EmojiModel;

import java.util.List;

/**
 * The emoji panel: a grid of the emoji set with a delete key at the end. While a finger is on it
 * the room list does not page.
 */
public class FaceView extends GridView {
    public static final String DELETE = "⌫";

    private EmojiOnSendListener listener;
    private ScrollController scrollController;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(8);
        setGravity(Gravity.CENTER);
        EmojiHelper.getInstance().load();
        // getEmojis returns a copy, so adding the delete key below leaves the shared set
        // unchanged; load runs first and does nothing once loaded.
        final List<String> items = EmojiHelper.getInstance().getEmojis();
        // The delete key goes last, at the position equal to the set's size.
        items.add(DELETE);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Centering relies on simple_list_item_1 giving a TextView.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            // Taps before a listener is set are dropped.
            if (listener == null) {
                return;
            }
            String item = items.get(position);
            if (DELETE.equals(item)) {
                // Delete passes null, not a model.
                listener.deleteEmoji(null);
            } else {
                // Icon 0 means no picture, so createEmojiSpan adds no image span for these.
                listener.addEmoji(new EmojiModel(item, 0));
            }
        });
    }

    public void setEmojiOnSendListener(EmojiOnSendListener listener) {
        this.listener = listener;
    }

    public void setPanelVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollController != null) {
            // Every action but UP and CANCEL, including DOWN and MOVE, counts as down: DOWN turns
            // paging off and UP turns it back on.
            boolean down = event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
            scrollController.setScrollEnabled(!down);
            scrollController.requestDisallowInterceptTouchEvent(down);
        }
        return super.onTouchEvent(event);
    }
}
