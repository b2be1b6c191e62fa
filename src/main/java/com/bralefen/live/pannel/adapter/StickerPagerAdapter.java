/*
 * Builds one RecyclerView grid per sticker category for a ViewPager. setData supplies the
 * categories, and each page gets its own StickerGridAdapter with that category's items and the
 * listener. Text categories get two columns and the rest get four. Since getItemPosition returns
 * POSITION_NONE, a notifyDataSetChanged after setData makes the pager drop and rebuild every page.
 */
package com.bralefen.live.pannel.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.live.pannel.bean.StickerData;

import java.util.List;

/**
 * One sticker grid per category: word stickers in two columns, pictures in four.
 */
public class StickerPagerAdapter extends PagerAdapter {
    private final boolean isLandscape;
    private List<StickerData.Category> categories;
    private StickerGridAdapter.StickerListener stickerListener;

    public StickerPagerAdapter(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * The listener is read only when a page is built, so grids built earlier keep the listener
     * they got then.
     */
    public void setStickerListener(StickerGridAdapter.StickerListener listener) {
        this.stickerListener = listener;
    }

    public void setData(List<StickerData.Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StickerData.Category category = categories.get(position);
        // Only the first item decides the layout, so an empty or null item list counts as pictures
        // and gets four columns.
        boolean compact = category.isText();
        RecyclerView grid = new RecyclerView(container.getContext());
        grid.setLayoutManager(new GridLayoutManager(container.getContext(), compact ? 2 : 4));
        StickerGridAdapter adapter = new StickerGridAdapter(isLandscape, compact);
        adapter.setListener(stickerListener);
        adapter.setData(category.fenlei_arr);
        grid.setAdapter(adapter);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
