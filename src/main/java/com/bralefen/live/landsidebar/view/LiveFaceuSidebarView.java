package com.bralefen.live.landsidebar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.baseui.R;
import com.bralefen.live.hd.ChooseFaceLayout;

import java.util.List;

/**
 * Sidebar variant of the face chooser. It has its own page layout, a three-column grid and its own
 * item layout.
 */
public class LiveFaceuSidebarView extends ChooseFaceLayout {

    public LiveFaceuSidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.Z;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected InnerHorRecyclerViewAdapter createPageAdapter(int positionInList) {
        // One adapter per page, built from that page's items. positionInList must be a valid index
        // into pageList.
        return new FaceusAdapter(pageList.get(positionInList).items);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three columns per row, so a page of 7 items fills three rows.
        return new GridLayoutManager(getContext(),3);
    }

    class FaceusAdapter extends InnerHorRecyclerViewAdapter {
        public FaceusAdapter(List<ItemData> list) {
            super(list);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.c0;
        }
    }
}
