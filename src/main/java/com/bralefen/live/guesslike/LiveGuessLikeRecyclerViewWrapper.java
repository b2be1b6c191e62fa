package com.bralefen.live.guesslike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.main.feed.RecyclerListViewWrapper;

/**
 * The constructor applies drawables and one shared colour from resources to c and d.
 */
public class LiveGuessLikeRecyclerViewWrapper<H, F> extends RecyclerListViewWrapper<H, F> {
    private TextView emptyView;

    public LiveGuessLikeRecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        c.e(R.drawable.c4y);
        d.f(R.drawable.c4v);
        c.d(context.getResources().getColor(R.color.g8));
        d.e(context.getResources().getColor(R.color.g8));
    }

    /**
     * Each override runs the base behaviour first. Then b0 and c0 show emptyView, and e0 and f0
     * hide it, when one is set.
     */
    @Override
    protected void b0() {
        super.b0();
        if(emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void c0() {
        super.c0();
        if(emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void e0() {
        super.e0();
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void f0() {
        super.f0();
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
