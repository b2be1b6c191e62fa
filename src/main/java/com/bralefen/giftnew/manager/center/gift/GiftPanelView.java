/*
 * Hosts the paged gift grid, its category tab strip, dot indicator, tip row and experience
 * indicator, and keeps them in step with one GiftListBean. bindData stores the list, refreshes the
 * host filter, resets page tracking and passes the categories to the pager and tabs. setupPanel
 * decides, by platform code, whether page changes arrive through the tab view (tabPageListener and
 * titleClickListener) or straight from the pager (pageListener). Each handler resolves the current
 * Category, tells GiftPanelManager, clears that category's tips, moves the dot indicator and logs
 * a page-number event. selectGift moves the pager to a requested or default gift and falls back to
 * a fixed tab when none matches.
 */
package com.bralefen.giftnew.manager.center.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.views.GiftBaseViewPager;
import com.bralefen.detail.gift.views.GiftPagerSlidingTabStrip;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.exp.ExpIndicatorContainer;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.lite.R;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.ViewPagerDotIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout that inflates its own children, so both constructors go through
 * initView; the manager is created last, after every child view has been looked up.
 */
public class GiftPanelView extends LinearLayout {

    private GiftViewPager viewPager;
    private ViewPagerDotIndicator dotIndicator;
    private GiftTabView tabView;
    private View tipView;
    private TextView tipText;
    private ExpIndicatorContainer expIndicator;

    /**
     * Pixel size of the lg dimension; initView passes half and twice this value to setDotSize, so
     * 8px gives 4 and 16.
     */
    private int dotSpacing;
    /**
     * When true, updateIndicator always hides the dots and getCategoryPosition returns the page
     * number unchanged instead of searching category ranges.
     */
    private boolean hideDots;
    /**
     * Platform code, 1 until setupPanel runs; bindData, updateTabTitle, refreshFirstCategory and
     * getCurrentView all read it.
     */
    private int platform = 1;

    private GiftPanelManager manager;
    /**
     * Replaced only by a non-null argument to bindData and null before that, so its readers check
     * for null.
     */
    private GiftListBean listBean;

    public GiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        dotSpacing = context.getResources().getDimensionPixelSize(R.dimen.lg);
        // The layout is chosen from the global platform state at construction, so a later change
        // of that state does not swap the inflated layout.
        if (GiftViewPlatFromState.state == 4) {
            LayoutInflater.from(context).inflate(R.layout.v9, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.tn, this);
        }
        setOrientation(LinearLayout.VERTICAL);
        viewPager = (GiftViewPager) findViewById(R.id.arn);
        // Dots start enabled; applyFilter later overwrites this with the hideDots value given to
        // setupPanel or bindData.
        viewPager.setHideDots(false);
        LinearLayout container = findViewById(R.id.ap3);
        tipView = findViewById(R.id.arx);
        tipText = findViewById(R.id.arw);
        tabView = (GiftTabView) findViewById(R.id.arz);
        dotIndicator = (ViewPagerDotIndicator) findViewById(R.id.b6i);
        dotIndicator.setDotSize(dotSpacing / 2, dotSpacing * 2);
        // A size of 0 hides the dots, because the indicator only shows when a category has more
        // than one page.
        updateIndicator(0, 0);
        expIndicator = findViewById(R.id.aeo);

        tipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // manager is only assigned at the end of initView, after this listener has been
                // registered.
                if (manager != null) {
                    manager.onTipClick();
                }
            }
        });

        manager = new GiftPanelManager(this);
    }

    public void setEmptyState(boolean isEmpty) {
    }

    public void setTabTitle(String title) {
        tabView.setTabTitle(title);
    }

    /**
     * Registered on the pager for platforms 4, 21 and 24. fallbackSelect and selectGift also call
     * it directly to run the category handling for page 0.
     */
    private GiftOnPageChangeListener pageListener = new GiftOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // A repeat of the same page is ignored, except page 0. Direct calls for the first page
            // therefore always reach the manager and the indicator.
            if (lastPage == position && position != 0) {
                return;
            }
            if (listBean != null && listBean.category != null) {
                // Turns the global page number into a category index. With dots shown it searches
                // the page ranges; otherwise the page number is used as the index.
                int categoryPos = getCategoryPosition(position);
                if (categoryPos < listBean.category.size()) {
                    Category category = listBean.category.get(categoryPos);
                    if (category != null) {
                        manager.onCategorySelected(category);
                        // Page offset within the category: startIndex 3 and page 5 give
                        // indicatorIndex 2, which lights the third dot of that category.
                        category.indicatorIndex = position - category.startIndex;
                        updateIndicator(category.indicatorIndex, category.size);
                        if (listBean != null) {
                            listBean.removeCategoryTips(category.category_id);
                        }
                        EventAgentWrapper.showGiftCatePageNum(BaseApplication.getContext(), category.category_id, String.valueOf(category.indicatorIndex));
                    }
                }
            }
            // Selection is cleared only on a real change from a page already seen. The first event
            // after a reset keeps it, which leaves a gift just chosen by selectGift selected.
            if (viewPager != null && lastPage != position && lastPage != Integer.MIN_VALUE) {
                viewPager.refreshSelection(false);
            }
            lastPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    /**
     * Used when the tab view drives the pager. The category comes from the tab's current
     * selection, not from page ranges, and the manager refreshes the tips after they are removed.
     */
    private GiftOnPageChangeListener tabPageListener = new GiftOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (lastPage == position && position != 0) {
                return;
            }
            boolean isTabed = false;
            Category category = tabView.getCurrentCategory();
            if (category != null) {
                isTabed = true;
                manager.onCategorySelected(category);
                category.indicatorIndex = position - category.startIndex;
                updateIndicator(category.indicatorIndex, category.size);
                if (listBean != null) {
                    listBean.removeCategoryTips(category.category_id);
                    manager.refreshTips();
                }

                EventAgentWrapper.showGiftCatePageNum(BaseApplication.getContext(), category.category_id, String.valueOf(category.indicatorIndex));
            }
            if (viewPager != null && lastPage != position && lastPage != Integer.MIN_VALUE) {
                viewPager.refreshSelection(false);
            }
            // With no current tab category, lastPage goes back to MIN_VALUE. The next event is
            // then treated as the first: it is not skipped as a repeat and does not clear the
            // selection.
            if (isTabed) {
                lastPage = position;
            } else {
                lastPage = Integer.MIN_VALUE;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    /**
     * A tap on a tab title always clears the selection and shows the pager. The dots use the
     * category's stored indicatorIndex, so the tab's last page dot comes back, while the logged
     * page number is always "0".
     */
    private GiftPagerSlidingTabStrip.OnPagerTitleItemClickListener titleClickListener = new GiftPagerSlidingTabStrip.OnPagerTitleItemClickListener() {
        @Override
        public void onItemClick(int position) {
            viewPager.refreshSelection(false);
            viewPager.setVisibility(View.VISIBLE);
            Category category = tabView.getCurrentCategory();
            if (category != null) {
                manager.onCategorySelected(category);
                updateIndicator(category.indicatorIndex, category.size);
                if (listBean != null) {
                    listBean.removeCategoryTips(category.category_id);
                    manager.refreshTips();
                }

                EventAgentWrapper.clickGiftCate(BaseApplication.getContext(), category.category_id);
                EventAgentWrapper.showGiftCatePageNum(BaseApplication.getContext(), category.category_id, "0");
            }
        }
    };

    /**
     * Picks a default tab by platform when the requested gift cannot be found; categoryId and
     * giftId are not read here.
     */
    private void fallbackSelect(int platform, String categoryId, String giftId) {
        if (tabView == null) {
            return;
        }
        switch (platform) {
            case 1:
            case 15:
                // If category 0 is named WishData, tab 1 is selected, so the first ordinary
                // category opens; otherwise tab 0 is selected.
                boolean isSelect = listBean != null
                        && listBean.category != null
                        && listBean.category.size() > 0
                        && listBean.category.get(0) != null
                        && TextUtils.equals(listBean.category.get(0).categoryName, "WishData");
                tabView.selectTab(isSelect ? 1 : 0);
                break;
            case 17:
            case 20:
            case 25:
            case 27:
                tabView.selectTab(0);
                break;
            case 21:
                tabView.selectTab(0);
                // Platform 21 has no tab listener attached, so the page-0 handler is run directly
                // to apply the category, indicator and tip handling.
                pageListener.onPageSelected(0);
                break;
            default:
                break;
        }
    }

    /**
     * Missing ids or a logged-out user replace the target with the first gift of the first
     * portrait tab; every failed step on that path ends in fallbackSelect.
     */
    public void selectGift(String giftid, String categoryid, int platformType) {
        if (TextUtils.isEmpty(giftid) || TextUtils.isEmpty(categoryid) || !UserUtilsLite.isLogin()) {
            if (listBean == null || listBean.category.isEmpty()) {
                fallbackSelect(platformType, categoryid, giftid);
                return;
            }
            List<List<GiftModel>> giftPortTabModels = listBean.giftPortTabModels;
            if (giftPortTabModels == null || giftPortTabModels.isEmpty() || giftPortTabModels.get(0) == null
                    || giftPortTabModels.get(0).isEmpty() || listBean.giftPortTabModels.get(0).get(0) == null) {
                fallbackSelect(platformType, categoryid, giftid);
                return;
            }

            GiftModel model = listBean.giftPortTabModels.get(0).get(0);
            giftid = model.giftid;
            categoryid = model.categoryID;
            // The model's platform string replaces the caller's value; parseInt throws
            // NumberFormatException if it is not a decimal integer.
            platformType = Integer.parseInt(model.platform);
            // The login check is repeated here, so a logged-out user always ends on a default tab,
            // never on a specific gift.
            if (TextUtils.isEmpty(giftid) || TextUtils.isEmpty(categoryid) || !UserUtilsLite.isLogin()) {
                fallbackSelect(platformType, categoryid, giftid);
                return;
            }
        }

        // A category counts only if its id matches and its map holds the gift; the same gift id
        // under another category is ignored. No match calls fallbackSelect, and an empty category
        // list does nothing.
        if (listBean != null) {
            ArrayList<Category> categoryList = listBean.category;
            int size = categoryList.size();
            if (!categoryList.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    Category category = categoryList.get(i);
                    if (category == null) {
                        continue;
                    }
                    boolean isCategory = TextUtils.equals(category.category_id, categoryid);
                    boolean hasGift = category.mGiftModelMap.containsKey(giftid);
                    if (isCategory && hasGift) {
                        GiftModel model = category.mGiftModelMap.get(giftid);
                        if (model != null) {
                            model.setSelected(true);
                        }
                        // Landscape goes to the category's position and portrait to the page
                        // holding the gift; in portrait a WishData category always opens on its
                        // first page.
                        int pos = DisplayUtils.isLandscape() ? category.position
                                : category.mGiftModelMap.get(giftid).pageIndex;
                        if (TextUtils.equals(category.categoryName, "WishData")) {
                            pos = DisplayUtils.isLandscape() ? category.position : category.startIndex;
                        }
                        viewPager.setCurrentItem(pos, true);
                        // For page 0 the category handling is run directly: through pageListener
                        // on audio or game platforms, otherwise through tabPageListener. Both
                        // handlers let page 0 past their repeat check.
                        if (pos == 0) {
                            if (GiftBaseCache.isAudioPlatform(platformType) ||
                                    GiftBaseCache.isGamePlatform(platformType)) {
                                pageListener.onPageSelected(pos);
                            } else {
                                tabPageListener.onPageSelected(pos);
                            }
                        }
                        return;
                    }
                }
                fallbackSelect(platformType, categoryid, giftid);
            }
        }
    }

    /**
     * applyFilter here reaches the tabs only if data is already bound. Only the platform codes
     * listed attach listeners and set visibility; any other code leaves the panel with the filter
     * change alone.
     */
    public void setupPanel(int platform, boolean hideDots) {
        this.hideDots = hideDots;
        this.platform = platform;
        viewPager.setPlatform(this.platform);
        applyFilter(hideDots);
        switch (this.platform) {
            case 1:
            case 15:
            case 17:
            case 20:
            case 25:
            case 27:
                tabView.setPlatform(platform, hideDots);
                viewPager.setVisibility(View.VISIBLE);
                tabView.setViewPager(viewPager, hideDots);
                tabView.setOnPageChangeListener(tabPageListener);
                tabView.setOnTitleItemClickListener(titleClickListener);
                setTipVisible(true);
                setIndicatorVisible(!hideDots);
                break;
            case 4:
            case 21:
            case 24:
                if (this.platform == 4) {
                    dotIndicator.setMode(1);
                }
                // For these platforms the pager reports pages straight to pageListener, and the
                // tip row and the experience indicator stay hidden.
                viewPager.addOnPageChangeListener(pageListener);
                viewPager.setVisibility(View.VISIBLE);
                tabView.setPlatform(platform, hideDots);
                tabView.setViewPager(viewPager, hideDots);
                setTipVisible(false);
                setIndicatorVisible(false);
                break;
            default:
                break;
        }
    }

    public void setIndicatorVisible(boolean visible) {
        expIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTipVisible(boolean visible) {
        if (tipText != null) {
            tipText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAnchor(AuchorBean anchor) {
        viewPager.setAuchorBean(anchor);
    }

    /**
     * hideDots is updated before the categories go to the tabs, so the tabs and the pager see the
     * same flag. The category push waits until bindData has supplied data.
     */
    public synchronized void applyFilter(boolean hideDots) {
        this.hideDots = hideDots;
        viewPager.setHideDots(hideDots);
        if (listBean != null && listBean.category != null) {
            tabView.setCategories(listBean.category, this.platform);
        }
    }

    public void resetPager() {
        viewPager.reset();
    }

    public GiftListBean getListBean() {
        return listBean;
    }

    /**
     * The page listeners are reset before the new categories reach the pager, so the first page
     * event from the new data is not taken for a repeat or a page change. A null argument keeps
     * the old listBean but clears the pager.
     */
    public void bindData(final GiftListBean giftListBean, boolean hideDots) {
        LivingLog.debug("bundleData", "bundleData---适配数据--platform==" + platform);
        if (giftListBean != null) {
            listBean = giftListBean;
            // 过滤礼物的数据 刷新。
            HostSpecifiedGiftListFilter.INSTANCE.refresh();
            resetPageState();
            applyFilter(hideDots);
            viewPager.setCategories(listBean.category);
            updateTabTitle(platform);
            refreshFirstCategory(listBean.category, platform);
        } else {
            viewPager.setCategories(null);
        }

    }

    /**
     * Both handlers go back to MIN_VALUE, the marker for no page seen, which onPageSelected tests.
     */
    public void resetPageState() {
        if (tabPageListener != null) {
            tabPageListener.reset();
        }
        if (pageListener != null) {
            pageListener.reset();
        }
    }

    /**
     * Ranges are inclusive: with categories over pages 0-2 and 3-4, page 4 maps to the second
     * one's position. A page past every range maps to the last index, and an empty list maps to 0.
     */
    public int getCategoryPosition(int curPage) {
        if (!hideDots && listBean != null && listBean.category != null) {
            for (Category category : listBean.category) {
                if (curPage <= category.endIndex && curPage >= category.startIndex) {
                    return category.position;
                }
            }
            if (listBean.category.size() > 0) {
                return listBean.category.size() - 1;
            }
            return 0;
        }
        return curPage;
    }

    public void stopManager() {
        if (manager != null) {
            manager.stop();
        }
    }

    public void resumeManager() {
        if (manager != null) {
            manager.resume();
        }
    }

    public void pauseManager() {
        if (manager != null) {
            manager.pause();
        }
    }

    /**
     * The indicator and the manager are released, and setPagerEnabled clears the selection and
     * disables the tabs, before the pager itself is released.
     */
    public void release() {
        if (expIndicator != null) {
            expIndicator.release();
        }
        if (manager != null) {
            manager.release();
        }
        setPagerEnabled(false);
        if (viewPager != null) {
            viewPager.release();
        }
    }

    /**
     * Turns the tabs back on after setPagerEnabled(false) or release turned them off, and restores
     * the pager's selection display.
     */
    public void show() {
        viewPager.refreshSelection(true);
        tabView.setTabsEnabled(true);
        expIndicator.show();
    }

    public View getCurrentView() {
        // Platforms 21 and 24 are not in this list, so they always get null here, even though
        // getCurrentModel still reads their pager.
        if ((platform == 1 ||
                platform == 4 ||
                platform == 15 ||
                platform == 17 ||
                platform == 20 ||
                platform == 25 ||
                platform == 27) && viewPager.getVisibility() == View.VISIBLE) {
            return viewPager.getCurrentItemView();
        }
        return null;
    }

    public GiftModel getCurrentModel() {
        if (viewPager.getVisibility() == View.VISIBLE) {
            final GiftBaseItemView gBItemView = viewPager.getCurrentItemView();
            if (gBItemView != null) {
                return gBItemView.getGiftModel();
            }
        }

        return null;
    }

    /**
     * Each handler keeps its own lastPage; MIN_VALUE means no page has been seen since
     * construction or reset.
     */
    private abstract static class GiftOnPageChangeListener implements GiftBaseViewPager.OnPageChangeListener {
        int lastPage = Integer.MIN_VALUE;

        public void reset() {
            lastPage = Integer.MIN_VALUE;
        }
    }

    /**
     * Dots show only when hideDots is false and the category has at least two pages; pos is the
     * page within that category.
     */
    private void updateIndicator(final int pos, final int size) {
        if (dotIndicator != null) {
            if (hideDots) {
                dotIndicator.setVisibility(View.GONE);
                return;
            }
            if (size > 1) {
                dotIndicator.setCurrentPosition(pos, size);
                dotIndicator.setVisibility(View.VISIBLE);
            } else {
                dotIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For platforms 24 and 4, sets the dots from the first category right after binding, before
     * any page event has fired.
     */
    private void refreshFirstCategory(final List<Category> category, int platform) {
        if (platform == 24
                || platform == 4) {
            if (category != null && category.size() > 0) {
                Category model = category.get(0);
                if (model != null) {
                    updateIndicator(0, model.size);
                }
            }
        }
    }

    /**
     * Titled platforms show the name of the last category in the list, not the first.
     */
    private void updateTabTitle(int platform) {
        if (GiftBaseCache.isTitledPlatform(platform) && listBean != null) {
            if (listBean.category != null && listBean.category.size() > 0) {
                Category model = listBean.category.get(listBean.category.size() - 1);
                if (model != null && tabView != null) {
                    tabView.setTabTitle(model.name);
                }
            }
        }
    }

    /**
     * The selection is cleared whether the tabs are being turned on or off.
     */
    public void setPagerEnabled(boolean enable) {
        viewPager.refreshSelection(false);
        tabView.setTabsEnabled(enable);
    }

    public void scrollToStart() {
        // Jumps without animation, and only when the pager is not already on page 0.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * The manager and the experience indicator both receive the same subject.
     */
    public void setEventSubject(GiftEventSubject subject) {
        if (this.manager != null) {
            manager.setEventSubject(subject);
        }
        expIndicator.setEventSubject(subject);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * False until data has been bound.
     */
    public boolean hasNewTips() {
        if (listBean != null) {
            return listBean.showGiftNewTips();
        }
        return false;
    }

    public void recycle() {
        if (viewPager != null) {
            viewPager.recycle();
        }
    }

    public void setSelectListener(GiftSelectListener selectListener) {
        if (viewPager != null) {
            viewPager.setGiftSelectListener(selectListener);
        }
    }

    /**
     * Passed through to the pager by setSelectListener; canSelect tells whether a given model may
     * be selected.
     */
    public interface GiftSelectListener {
        void onGiftSelected(GiftModel model);

        void onGiftDeselected(GiftModel model);

        boolean canSelect(GiftModel model);

        void onClearSelection();
    }
}
