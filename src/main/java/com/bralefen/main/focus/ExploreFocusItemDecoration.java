package com.bralefen.main.focus;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.utils.DisplayUtils;

/**
 * The gaps of the follow grid: cells of one column keep a gap between and around them, rows of
 * the full width none at the sides.
 */
class ExploreFocusItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    ExploreFocusItemDecoration(Context context) {
        gap = DisplayUtils.dip2px(5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() == 1) {
            outRect.set(params.getSpanIndex() == 0 ? gap : gap / 2, 0, params.getSpanIndex() == 0 ? gap / 2 : gap, gap);
        }
    }
}
