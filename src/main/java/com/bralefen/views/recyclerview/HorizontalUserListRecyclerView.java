package com.bralefen.views.recyclerview;

import com.bralefen.detail.view.ScrollController;
import android.view.MotionEvent;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The room's row of audience avatars, scrolled sideways.
 */
public class HorizontalUserListRecyclerView extends RecyclerView {
    public HorizontalUserListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** While a finger drags the row, the room's pager does not take the scroll. */
    public void setScrollController(ScrollController controller) {
        setOnTouchListener(controller == null ? null : (v, event) -> {
            int action = event.getActionMasked();
            controller.requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
            return false;
        });
    }
}
