/*
 * Bottom sheet listing the users whose buff gifts are running, built around one BuffGiftView and a
 * shared BuffGiftTimer. The constructor inflates the layout, sets up the recycler with a divider
 * decoration and hands the timer to the adapter so that rows can tick their own countdowns. Start
 * and end times are read live from the view, so every row compares against that view's clock.
 * Before markLoaded, showSenders passes data to the adapter and shows the loading indicator; after
 * markLoaded, it only switches the header to its done state and drops the data.
 */
package com.bralefen.lashou.view.buff;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.CustomBaseDialog;
import com.bralefen.lite.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.recyclerview.WrapContentLinearLayoutManager;

public class BuffGiftSenderListDialog extends CustomBaseDialog {
    private final BuffSenderListAdapter adapter = new BuffSenderListAdapter(this);

    private boolean loaded = false;
    private BuffGiftView giftView;
    private RecyclerView recyclerView;
    private View loadingView;
    private ImageView loadingIcon;
    private View doneView;

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * getContext is already usable and initRecycler can rely on this view.
     */
    private final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.gz, null, false);

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * In landscape the sheet takes the shorter screen side: a 1920x1080 screen gives 1080, so the
     * sheet does not stretch across the wide edge.
     */
    @Override
    protected int getDialogWidth() {
        if (DisplayUtils.isLandscape()) {
            return Math.min(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        }
        return DisplayUtils.getScreenWidth();
    }

    BuffGiftSenderListDialog(BuffGiftView view, BuffGiftTimer timer) {
        this(view.getContext(), 0, timer);
        // Assigned after the chained constructor returns, so nothing in that constructor may read
        // the start or end time.
        this.giftView = view;
    }

    private BuffGiftSenderListDialog(Context context, int themeResId, BuffGiftTimer timer) {
        super(context, R.style.mf);

        initRecycler(contentView, timer);
        TextView title = (TextView) contentView.findViewById(R.id.ri);
        doneView = contentView.findViewById(R.id.rq);
        loadingView = contentView.findViewById(R.id.rs);
        loadingIcon = (ImageView) contentView.findViewById(R.id.rr);
        // The spinner animates only when the drawable is an AnimationDrawable; any other drawable
        // leaves the icon's layout image in place.
        final Drawable loadingDrawable = context.getResources().getDrawable(R.drawable.a24);
        if (loadingDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingDrawable;
            loadingIcon.setImageDrawable(animationDrawable);
            animationDrawable.start();
        }

        setContentView(contentView, new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initRecycler(View view, BuffGiftTimer timer) {
        recyclerView = view.findViewById(R.id.rk);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(view.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        InternalItemDecoration itemDecoration = new InternalItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // The timer must reach the adapter before setAdapter, so rows bound during the first
        // layout can register with it.
        adapter.setTimer(timer);
        recyclerView.setAdapter(adapter);
    }

    long getStartTime() {
        return giftView.getStartTime();
    }

    long getEndTime() {
        return giftView.getEndTime();
    }

    boolean isLoaded() {
        return loaded;
    }

    /**
     * RecyclerView rejects change notifications while it is computing layout, so the refresh
     * reposts itself until layout has finished. The position is fixed at the value captured when
     * the refresh was requested.
     */
    void refreshAt(final int position) {
        if (!recyclerView.isComputingLayout()) {
            adapter.refreshItem(position);
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.isComputingLayout()) {
                        recyclerView.post(this);
                    } else {
                        adapter.refreshItem(position);
                    }
                }
            });
        }
    }

    public void showSenders(BuffSenderListBean data) {
        if (loaded) {
            doneView.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        } else {
            doneView.setVisibility(View.INVISIBLE);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            adapter.setData(data);
        }
    }

    void markLoaded() {
        loaded = true;
        loadingView.setVisibility(View.INVISIBLE);
        doneView.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * With forceUpdate true the end time can only grow, taking the larger of the old and new
     * values; with false the new value replaces it.
     */
    public void setBuffEndTime(long endTime, boolean forceUpdate) {
        giftView.setEndTime(endTime, forceUpdate);
    }

    /**
     * Draws a grey 1dp stroke along the bottom of each visible child. The first adapter row's line
     * starts at the left edge, and later rows start 70.5dp in.
     */
    private static class InternalItemDecoration extends RecyclerView.ItemDecoration {
        final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private InternalItemDecoration() {
            dividerPaint.setColor(Color.parseColor("#D7D6D6"));
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setStrokeWidth(DisplayUtils.dip2px(1));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = parent.getChildAt(i);
                float startX = 0;
                if (parent.getChildAdapterPosition(child) == 0) {
                    // 第一条分割线顶格
                } else {
                    startX = DisplayUtils.dip2px(70.5f);
                }
                // No item offsets are reserved, so the line is painted in onDraw beneath the
                // children, across the boundary between rows, out to the parent's right edge.
                c.drawLine(startX, child.getBottom(), parent.getRight(), child.getBottom(), dividerPaint);
            }
        }
    }
}
