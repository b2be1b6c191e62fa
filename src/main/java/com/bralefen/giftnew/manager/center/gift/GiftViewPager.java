/*
 * Lays out gift models as pages of a ViewPager, each page a four-column GridLayout of ItemView
 * cells. setCategories flattens the categories into the pages list, and the adapter then rebuilds
 * every page on each data change. The selected model and its cell are kept in fields that both the
 * tap handler and page building read. When a page is rebuilt, a cell whose model is the selected
 * one is marked again. setHideDots has to be called before setCategories, because the flag decides
 * how categories become pages.
 */
package com.bralefen.giftnew.manager.center.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.views.GiftBaseViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift pages of the panel: each category's pages in a row (one page a category while dots are
 * hidden); a tap on a gift selects it, when the select listener lets it.
 */
public class GiftViewPager extends GiftBaseViewPager {
    /**
     * Each inner list is one page's gifts, so the adapter's page count is this list's size.
     */
    private final List<List<GiftModel>> pages = new ArrayList<>();
    private boolean hideDots;
    private int platform;
    private AuchorBean auchorBean;
    private GiftPanelView.GiftSelectListener selectListener;
    private GiftModel selected;
    private ItemView selectedView;

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every
                // live page, which is how new categories and moved selection marks reach the
                // screen.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GridLayout page = new GridLayout(container.getContext());
                page.setColumnCount(4);
                for (GiftModel model : pages.get(position)) {
                    ItemView item = new ItemView(container.getContext());
                    // The selected gift is matched by reference, not by content. Remembering the
                    // new cell keeps getCurrentItemView pointing at the view that is actually on
                    // screen after a rebuild.
                    item.bindGift(model, model == selected, true);
                    if (model == selected) {
                        selectedView = item;
                    }
                    page.addView(item);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setHideDots(boolean hideDots) {
        this.hideDots = hideDots;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setAuchorBean(AuchorBean auchorBean) {
        this.auchorBean = auchorBean;
    }

    public void setGiftSelectListener(GiftPanelView.GiftSelectListener listener) {
        selectListener = listener;
    }

    /**
     * A null list gives zero pages, and null categories are skipped. With hideDots, each
     * category's giftModels become one page. Otherwise the category's giftPortModels, already
     * split into pages, are appended. For example, two categories with 3 and 2 page lists give 5
     * pages.
     */
    public void setCategories(List<Category> categories) {
        pages.clear();
        if (categories != null) {
            for (Category category : categories) {
                if (category == null) {
                    continue;
                }
                if (hideDots) {
                    pages.add(new ArrayList<>(category.giftModels));
                } else {
                    pages.addAll(category.giftPortModels);
                }
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    /** Redraws the pages, the selected gift marked. */
    public void refreshSelection(boolean notify) {
        getAdapter().notifyDataSetChanged();
    }

    public GiftBaseItemView getCurrentItemView() {
        return selectedView;
    }

    /**
     * Clears the selection before telling the listener, then jumps to the first page without
     * animation.
     */
    public void reset() {
        select(null, null);
        if (selectListener != null) {
            selectListener.onClearSelection();
        }
        setCurrentItem(0, false);
    }

    public void recycle() {
        pages.clear();
        getAdapter().notifyDataSetChanged();
    }

    public void release() {
        selectListener = null;
    }

    /**
     * Unmarks the previous model before replacing it, so selecting through here leaves at most one
     * model flagged. Passing null simply clears the selection.
     */
    private void select(GiftModel model, ItemView view) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = model;
        selectedView = view;
        if (model != null) {
            model.setSelected(true);
        }
    }

    private class ItemView extends GiftBaseItemView {
        private TextView name;
        private SimpleDraweeView icon;

        ItemView(Context context) {
            super(context, null);
            setOnClickListener(v -> {
                // Ignores taps on an unbound cell, on the gift already selected, and on gifts the
                // listener refuses. Since && binds tighter than ||, a missing listener lets any
                // gift be picked.
                if (giftModel == null || giftModel == selected || selectListener != null && !selectListener.canSelect(giftModel)) {
                    return;
                }
                select(giftModel, this);
                // Redrawing every page clears the old cell's mark and sets the new one.
                refreshSelection(false);
                // The panel's owner runs its checks for a picked gift in onGiftDeselected.
                if (selectListener != null) {
                    selectListener.onGiftDeselected(giftModel);
                }
            });
        }

        @Override
        public void initView(Context context) {
            icon = new SimpleDraweeView(context);
            name = new TextView(context);
            addView(icon);
            addView(name);
        }

        @Override
        public void bindGift(GiftModel gift, boolean isSelect, boolean isLive) {
            // The model is stored first so the click handler sees the gift this cell now shows.
            giftModel = gift;
            name.setText(gift.giftname);
            setSelected(isSelect);
            if (gift.icon != null) {
                icon.setImageURI(gift.icon);
            }
        }

        @Override
        public SimpleDraweeView getGiftIcon() {
            return icon;
        }

        @Override
        public void onGiftStart() {
        }

        @Override
        public void onGiftEnd() {
        }

        /**
         * Only the icon's x position in the window is stored.
         */
        @Override
        public void updateLocation() {
            int[] location = new int[2];
            icon.getLocationInWindow(location);
            locationX = location[0];
        }
    }
}
