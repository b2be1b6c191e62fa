package com.bralefen.views.gradual;

import com.bralefen.detail.view.ScrollController;
import android.view.MotionEvent;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.lite.R;

/**
 * The room's chat area: the fading chat list and a tip over it (a paused link tells of itself
 * there). Collapsed, the list keeps half its height for the PK bar.
 */
public class GradualLayout extends FrameLayout {
    private final GradualRecycleView recyclerView;
    public final TextView tipView;
    private int expandedHeight = Integer.MIN_VALUE;

    public GradualLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new GradualRecycleView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setText(R.string.chat_tip_link_paused);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC333333);
        tipView.setPadding(16, 8, 16, 8);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showTip() {
        tipView.setVisibility(VISIBLE);
    }

    public void hideTip() {
        tipView.setVisibility(GONE);
    }

    /** Half height, for the PK bar under it. */
    public void collapse() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || getHeight() <= 0) {
            return;
        }
        if (expandedHeight == Integer.MIN_VALUE) {
            expandedHeight = params.height;
        }
        params.height = getHeight() / 2;
        setLayoutParams(params);
    }

    public void expand() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || expandedHeight == Integer.MIN_VALUE) {
            return;
        }
        params.height = expandedHeight;
        expandedHeight = Integer.MIN_VALUE;
        setLayoutParams(params);
    }

    /** Back as a new room starts: full height, no tip, at the newest line. */
    public void reset() {
        expand();
        hideTip();
        recyclerView.scrollToPosition(0);
    }

    /** The chat list moves into the given container of the room's layout. */
    public void bindChatContainer(View container) {
        if (container instanceof ViewGroup && recyclerView.getParent() != container) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
            ((ViewGroup) container).addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** While a finger is on the chat list, the room's pager does not take the scroll. */
    public void setScrollController(ScrollController controller) {
        recyclerView.setOnTouchListener(controller == null ? null : (v, event) -> {
            int action = event.getActionMasked();
            controller.requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
            return false;
        });
    }

    public void init() {
        reset();
    }

    /** The list shows its lines again (after they changed in bulk). */
    public void refresh() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /** The list starts at its newest line. */
    public void start() {
        recyclerView.scrollToPosition(0);
    }
}
