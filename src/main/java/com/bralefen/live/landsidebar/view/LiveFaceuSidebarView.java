/*
 * Sidebar form of the face chooser. It reuses ChooseFaceLayout's logic but supplies its own
 * layout, a three-column grid for the category list, and per-page inner adapters. Each page
 * adapter draws the items of the matching entry in the parent's faces list with a sidebar item
 * layout.
 */
package com.bralefen.live.landsidebar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.baseui.R;
import com.bralefen.live.hd.ChooseFaceLayout;

import java.util.List;

public class LiveFaceuSidebarView extends ChooseFaceLayout {

    public LiveFaceuSidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.Z;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected InnerHorRecyclerViewAdapter createInnerAdapter(int positionInList) {
        // One adapter per page, built from that page's items. positionInList must be a valid index
        // into faces.
        return new FaceusAdapter(faces.get(positionInList).items);
    }

    @Override
    protected RecyclerView.LayoutManager createCategoryLayoutManager() {
        // Three columns per row, so the categories wrap after every third entry.
        return new GridLayoutManager(getContext(),3);
    }

    class FaceusAdapter extends InnerHorRecyclerViewAdapter {
        public FaceusAdapter(List<ItemData> list) {
            super(list);
        }

        /**
         * This is the only change from the parent inner adapter; item binding stays with the
         * parent.
         */
        @Override
        protected int getItemLayoutRes() {
            return R.layout.c0;
        }
    }
}
