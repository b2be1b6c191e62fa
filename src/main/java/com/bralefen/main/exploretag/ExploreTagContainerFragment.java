/*
 * Shows the explore screen as a swipeable set of category tabs: a pager and a tab strip built from
 * one shared category list. One tab can be marked "focused" and is kept behind login, and city
 * tabs are labelled with the chosen or located city. initView builds the views once, after the
 * view is created. It picks a starting tab from the hot and focused markers, then applies any
 * "category" argument. Page selection, tab clicks and the manager activity's result all set the
 * pager item and record selectedIndex. Event-bus handlers, registered in onCreateView and removed
 * in onDestroyView, replace the category list or relabel the city tab.
 */
package com.bralefen.main.exploretag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.alimon.lib.tabindiactorlib.widget.ExtViewPager;
import com.alimon.lib.tabindiactorlib.widget.LiveCategoryListAdapter;
import com.astuetz.PagerSlidingTabStripEx;
import com.engine.utils.JSONUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.bralefen.base.BaseFragment;
import com.bralefen.childmode.ChildModeChange;
import com.bralefen.childmode.ChildModeDialogHelper;
import com.bralefen.firstcharge.dialog.UrgentActivityManager;
import com.bralefen.lite.R;
import com.bralefen.live.PopupTips;
import com.bralefen.location.Location;
import com.bralefen.main.MainActivity;
import com.bralefen.main.TabFragListener;
import com.bralefen.main.explore.activity.CityIconManager;
import com.bralefen.main.exploretag.city.ExploreCityFragment;
import com.bralefen.main.exploretag.classify.ExploreClassifyFeedFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.main.exploretag.manager.ExploreTagManagerActivity;
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.minisizewatch.MinisizeWatchView;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.redpacket.ui.WorldRedpackageFlyView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FragmentTracer;
import com.bralefen.statistics.StartupStatisticHelper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.qihoo.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment holding the category pager. Its listeners, event handlers and lifecycle callbacks all
 * read the same categoryList and focusedPosition.
 */
public class ExploreTagContainerFragment extends BaseFragment {
    private ExtViewPager viewPager;
    private ExploreTagPagerAdapter pagerAdapter;
    private PagerSlidingTabStripEx tabStrip;
    private LiveCategoryListAdapter categoryAdapter;
    private WorldRedpackageFlyView redPackageFlyView;
    /**
     * Set each time this code moves the pager or a tab is clicked. initView also uses it to decide
     * whether the first tab must be reported by hand.
     */
    private int selectedIndex;
    private View rootView;
    PagerListener pagerListener;
    /**
     * Mutable list handed to both adapters. updateCategories clears and refills it in place, so
     * the index-based lookups in the listeners stay lined up with the pager pages.
     */
    public List<TitleCategoryBean> categoryList = new ArrayList();
    /**
     * rank_name requested through the "category" argument. It is kept until a matching tab exists,
     * so onResume and onHiddenChanged can retry it.
     */
    private String pendingCategory;

    /**
     * Callback for the host. On a hot tab it receives type 1 with the hot fragment's title layout;
     * on any other tab it receives 0 and null.
     */
    public interface PagerListener {
        void onRedPackageShown();

        void onHotTabVisibilityChanged(int tabType, View hotTitleLayout);
    }

    /**
     * Selects the first tab whose rank_name equals the pending value, then clears the request so
     * it is applied only once. With no match the request stays for the next retry. Example:
     * pending "b" with ranks [a, b, c] moves the pager to item 1.
     */
    private void selectPendingCategory() {
        if (TextUtils.isEmpty(this.pendingCategory)) {
            return;
        }

        for (int i = 0; i < this.categoryList.size(); i++) {
            if (this.categoryList.get(i).rank_name.equals(this.pendingCategory)) {
                this.viewPager.setCurrentItem(i);
                this.selectedIndex = i;
                this.pendingCategory = null;
                break;
            }
        }
    }

    /**
     * Returns the index of the first bean that reports itself focused, or -1 when there is none.
     * updateCategories and findInitialIndex store this result as the login-gated tab.
     */
    private int findFocusedIndex() {
        int focusedIndex = -1;
        for (int i = 0; i < categoryList.size(); i++) {
            TitleCategoryBean data = categoryList.get(i);
            if (data.isFocuse()) {
                focusedIndex = i;
                break;
            }
        }

        return focusedIndex;
    }

    /**
     * Returns the index of the first hot bean, or -1 when no bean is hot.
     */
    private int findHotIndex() {
        int hotIndex = -1;
        for (int i = 0; i < categoryList.size(); i++) {
            TitleCategoryBean data = categoryList.get(i);
            if (data.isHot()) {
                hotIndex = i;
                break;
            }
        }

        return hotIndex;
    }

    /**
     * Picks the starting tab as the hot tab, or tab 0 when nothing is hot. It moves away when that
     * tab is also the login-gated focused tab.
     */
    private int findInitialIndex() {
        int initialIndex = 0;
        String category = "";
        if (!TextUtils.isEmpty(category)) {
            for (int i = 0; i < categoryList.size(); i++) {
                TitleCategoryBean data = categoryList.get(i);
                if (category.equals(data.rank_name)) {
                    initialIndex = i;
                    break;
                }
            }
        } else {
            int hotIndex = findHotIndex();
            // Side effect: the focused index is stored in focusedPosition here, so the page
            // listeners know which tab to guard before the pager first moves.
            int focusedIndex = focusedPosition = findFocusedIndex();
            if (hotIndex == -1) {
                hotIndex = 0;
            }
            // The start tab must not be the focused tab. Examples: hot 0, focused 0, four tabs
            // gives 1; hot 2, focused 2 gives 0; hot 1, focused 3 gives 1; a single tab that is
            // both stays at 0.
            if (hotIndex == focusedIndex) {
                initialIndex = hotIndex == 0 && categoryList.size() > 1 ? 1 : 0;
            } else {
                initialIndex = hotIndex;
            }
        }
        return initialIndex;
    }

    /**
     * Never returns null. When nothing is stored or located it returns the default city and
     * records that title as the last auto-located city.
     */
    public static final CityIconManager.CityIconBean getCurrentCityIcon() {
        CityIconManager.CityIconBean cityIconBean = loadSelectedCity();
        if (cityIconBean == null) {
            cityIconBean = CityIconManager.getDefaultCityIcon();
            PreferenceManagerLite.setLastAutoLocationCity(cityIconBean.title);
        }
        return cityIconBean;
    }

    /**
     * With GPS city enabled, looks the city up by the province and city strings joined together.
     * Otherwise it prefers a saved manual choice stored as JSON, then falls back to the located
     * city if the user has never picked one. It returns null when no lookup succeeds.
     */
    public static CityIconManager.CityIconBean loadSelectedCity() {
        // 自动定位或手动选择
        CityIconManager.CityIconBean cityBean = null;
        CityIconManager cityIconManager = CityIconManager.getInstance();
        String selectedCity = "";
        if (PreferenceManagerLite.isUseGpsCity()) {
            cityBean = cityIconManager.getCityIcon(Location.getProvince() + Location.getCity());
        } else {
            try {
                selectedCity = PreferenceManagerLite.getString("select_city_preference_key");
                if (!TextUtils.isEmpty(selectedCity)) {
                    // 手动选择过城市
                    String selectedTitle = selectedCity;
                    CityIconManager.CityIconBean bean = JSONUtils.fromJson(CityIconManager.CityIconBean.class, selectedTitle);
                    if (bean != null && cityIconManager.isValidCity(bean)) {
                        cityBean = bean;
                    } else {
                        // Dropping the invalid choice empties the preference, so the next call
                        // takes the first-time auto-locate path if the user never clicked a city.
                        PreferenceManagerLite.remove("select_city_preference_key");
                    }
                }
            } catch (Exception ignore) {

            }
            // Auto-locate only when no manual choice string was read and the user has never
            // clicked and selected a city.
            if (TextUtils.isEmpty(selectedCity) && !PreferenceManagerLite.isCityClickedAndSelected()) {
                // 第一次，自动定位城市
                cityBean = cityIconManager.getCityIcon(Location.getProvince() + Location.getCity());
                // Preferences are written and the event logged only when the located city differs
                // from the last recorded one, so repeated calls at the same location change
                // nothing.
                if (cityBean != null && !TextUtils.equals(cityBean.title, PreferenceManagerLite.getLastAutoLocationCity())) {
                    PreferenceManagerLite.setLastAutoLocationCity(cityBean.title);
                    LivingLog.log("ExploreTagContainerFragment", "ExploreTagContainerFragment.getSelectedCity##自动定位城市:" + cityBean.title);
                    PreferenceManagerLite.isFirstAutoLocateCity();
                    PreferenceManagerLite.setFirstAutoLocateCity(false);
                }
            }
        }
        return cityBean;
    }

    /**
     * Moves logged-out users off the focused tab. For every other selection it traces the page,
     * reports analytics, refreshes empty tabs and tells the host whether the hot tab is showing.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A drag onto the focused tab while logged out opens login once and pushes the pager
            // to a neighbour. loginPrompted blocks a new jump on each later scroll frame until
            // onResume resets it.
            if (focusedPosition != -1 && focusedPosition == position) {
                if (!UserUtilsLite.isLoggedIn()) {
                    if (!loginPrompted) {
                        ActivityJumpUtils.jumpLoginActivity(getActivity());
                        // The neighbour is the next tab if it exists, otherwise the previous one.
                        // With a count of 4, position 3 goes to 2; with a single tab, position 0
                        // gives -1 and the move is skipped.
                        final int nextPosition = position + 1 < pagerAdapter.getCount() ? position + 1 : position - 1;
                        if (nextPosition >= 0) {
                            viewPager.setCurrentItem(nextPosition);
                            selectedIndex = nextPosition;
                        }

                        loginPrompted = true;
                        return;
                    } else {
                        return;
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The same bounce applies when the focused tab is selected without dragging, for
            // example by code, but no login screen is opened from here.
            if (position == focusedPosition && !UserUtilsLite.isLoggedIn()) {
                final int nextPosition = position + 1 < pagerAdapter.getCount() ? position + 1 : position - 1;
                if (nextPosition >= 0) {
                    viewPager.setCurrentItem(nextPosition);
                    selectedIndex = nextPosition;
                }
            } else {
                // Asks the adapter for the page object at the current item; its class plus the
                // tab's rank_name make up the page-show tag.
                final Object item = pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                if (item != null) {
                    FragmentTracer.onPageShow(getActivity(), item.getClass() + "_" + categoryList.get(position).rank_name);
                }
                TitleCategoryBean titleCategoryBean = categoryList.get(position);
                final String tag_name = titleCategoryBean.name;
                String rank_name = titleCategoryBean.rank_name;
                EventAgentWrapper.onEvent(getActivity(), "square_tab_show", "rank_name", rank_name, "tag_name", tag_name);

                TabFragListener currentTabListener = getCurrentTabListener();
                // While the hot tab is current, UrgentActivityManager is switched off.
                if (currentTabListener instanceof ExploreHotFragment) {
                    UrgentActivityManager.getInstance().setEnabled(false);
                }

                // A tab with no items is refreshed as a non-title-click refresh, but only when the
                // network is connected.
                if (currentTabListener != null && currentTabListener.getCount() == 0
                        && NetworkUtils.isNetworkConnected(getActivity())) {
                    currentTabListener.refresh(false);
                }
                currentTabListener.onSelected();
            }

            if (pagerListener != null) {
                if (categoryList != null && categoryList.get(position).isHot()) {
                    // Relies on the page at a hot category being an ExploreHotFragment; any other
                    // page type would make this cast throw.
                    ExploreHotFragment exploreHotFragment = (ExploreHotFragment) getCurrentTabListener();
                    pagerListener.onHotTabVisibilityChanged(1, exploreHotFragment.getTitleLayout());
                } else {
                    pagerListener.onHotTabVisibilityChanged(0, null);
                }
            }

            // The host activity must be a MainActivity to supply the mini watch view.
            final MinisizeWatchView minisizeWatchView = ((MainActivity) getActivity()).getMinisizeWatchView();

            if (categoryList != null) {
                // On school-rank tabs, the tab's bottom view is shifted above the mini watch view,
                // but only while that view is visible.
                if (categoryList.get(position).isSchool_RankName()) {
                    if (minisizeWatchView.getVisibility() == View.VISIBLE) {
                        alignMinisizeView(minisizeWatchView);
                    }
                }
            }


        }
    };

    /**
     * Limits the scroll-path login jump to one per resume. onResume clears it.
     */
    boolean loginPrompted = false;
    PopupTips popupTips;

    /**
     * Requires the current page to be an ExploreTagFragment. If its bottom view does not exist
     * yet, it retries once after 2100 ms on a Handler of the calling thread. Any failure in that
     * retry, such as a different page type by then, is swallowed.
     */
    public void alignMinisizeView(final MinisizeWatchView minisizeWatchView) {
        ExploreTagFragment data = (ExploreTagFragment) getCurrentTabListener();
        View bottomView = data.getBottomView();
        if (bottomView == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ExploreTagFragment data = (ExploreTagFragment) getCurrentTabListener();
                        View bottomView = data.getBottomView();
                        if (bottomView != null) {
                            adjustBottomMargin(bottomView, minisizeWatchView);
                        }
                    } catch (Exception ignore) {

                    }
                }
            }, 2100);
        } else {
            adjustBottomMargin(bottomView, minisizeWatchView);
        }
    }

    /**
     * Lifts the bottom view clear of the mini watch view. Example: watch height 300, watch bottom
     * margin 20, default 12 gives a bottom margin of 332. When the watch is not visible the margin
     * is just the default.
     */
    public void adjustBottomMargin(View bottomView, MinisizeWatchView minisizeWatchView) {
        final ViewGroup.MarginLayoutParams lp0 = (ViewGroup.MarginLayoutParams) minisizeWatchView.getLayoutParams();
        int rightDefault = DisplayUtils.getDimensionPixelSize(getContext(), R.dimen.v_);
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
        if (minisizeWatchView.getVisibility() == View.VISIBLE) {
            lp1.bottomMargin = minisizeWatchView.getLayoutParams().height + lp0.bottomMargin + rightDefault;
        } else {
            lp1.bottomMargin = rightDefault;
        }
        bottomView.setLayoutParams(lp1);
    }

    float defaultOffset = DisplayUtils.dip2px(50f);
    /**
     * A logged-out click on the focused tab opens login and leaves the pager where it is. Any
     * other click moves the pager. In both cases the page current afterwards gets
     * refreshCurrentFragment.
     */
    private PagerSlidingTabStripEx.OnPagerTabClickListener tabClickListener = new PagerSlidingTabStripEx.OnPagerTabClickListener() {
        @Override
        public void onTabClicked(int position) {
            if ((focusedPosition != -1 && focusedPosition == position) && !UserUtilsLite.isLoggedIn()) {
                ActivityJumpUtils.jumpLoginActivity(getActivity());
            } else {
                if (viewPager != null) {
                    // The shown page is compared before it changes, so clicking the
                    // already-selected tab refreshes it.
                    final boolean reselected = viewPager.getCurrentItem() == position;
                    viewPager.setCurrentItem(position);
                    if (reselected) {
                        refreshCurrentTab(true);
                    }
                    selectedIndex = position;
                }
            }
            refreshCurrentFragment();

        }
    };

    class CategoryListAdapter extends LiveCategoryListAdapter {

        Context context;

        @Override
        public void bindCategory(int pos, int from, TitleCategoryBean bean, final LiveCategoryHolder holder) {

        }

        public CategoryListAdapter(Context context) {
            super(context);
            this.context = context;
        }
    }

    /**
     * -1 means no tab is gated by login. It is set by findInitialIndex and recomputed by
     * updateCategories.
     */
    private int focusedPosition = -1;
    /**
     * Lets onResume skip the menu refreshes on the first resume, which follows initView.
     */
    boolean firstResume = true;

    /**
     * Builds the tab UI once. It fills categoryList, labels city tabs, wires the pager and tab
     * strip, chooses the start tab and applies any requested category. It also sets up the
     * red-packet view, the child-mode overlay and the tag manager entry.
     */
    private void initView() {
        List<TitleCategoryBean> categoryBeans = ExploreTagManager.getCategories();
        this.categoryList.addAll(categoryBeans);
        CityIconManager.CityIconBean cityIconBean = null;
        // Each city tab shows the selected or located city. cityIconBean keeps the value from the
        // last city bean and is passed to the adapter.
        for (TitleCategoryBean bean : this.categoryList) {
            final boolean city = bean.isCity();
            if (city) {
                cityIconBean = loadSelectedCity();
                if (cityIconBean == null) {
                    cityIconBean = CityIconManager.getDefaultCityIcon();
                    PreferenceManagerLite.setLastAutoLocationCity(cityIconBean.title);
                    LivingLog.log("ExploreTagContainerFragment", "ExploreTagContainerFragment.initView##自动定位城市:" + cityIconBean.title);
                }
                bean.displayName = cityIconBean.title;
            }
        }
        viewPager = rootView.findViewById(R.id.bod);
        pagerAdapter = new ExploreTagPagerAdapter(getChildFragmentManager(), categoryList);
        pagerAdapter.setCityIconBean(cityIconBean);
        viewPager.setAdapter(pagerAdapter);
        // The listener is added before setCurrentItem, and focusedPosition is already set by
        // findInitialIndex, so a non-zero start goes through onPageSelected with the login bounce
        // and analytics.
        viewPager.addOnPageChangeListener(pageChangeListener);
        selectedIndex = findInitialIndex();
        viewPager.setCurrentItem(selectedIndex);

        // Moving a fresh ViewPager to item 0 does not fire onPageSelected, so tab 0 is reported
        // here by hand. The bean is read from the list fetched from ExploreTagManager.
        if (selectedIndex == 0) {
            TitleCategoryBean bean = categoryBeans.get(selectedIndex);
            final String tag_name = bean.name;
            String rank_name = bean.rank_name;
            EventAgentWrapper.onEvent(getActivity(), "square_tab_show", "rank_name", rank_name, "tag_name", tag_name);
        }

        // The startup statistic is reported here only when the start tab is not the hot tab; the
        // bounds check covers an empty category list.
        if (selectedIndex >= 0 && selectedIndex < categoryList.size()) {
            if (!categoryList.get(selectedIndex).isHot()) {
                StartupStatisticHelper.report();
            }
        }

        categoryAdapter = new CategoryListAdapter(getActivity());

        tabStrip = rootView.findViewById(R.id.c_h);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabBackground(R.drawable.a9r);
        tabStrip.setOnTabClickListener(tabClickListener);

        final ViewGroup parent = rootView.findViewById(R.id.d_d);

        final WorldRedpackageFlyView world_redpackage_fly_view = rootView.findViewById(R.id.eck);
        redPackageFlyView = world_redpackage_fly_view;
        redPackageFlyView.setVisibleListener(new WorldRedpackageFlyView.WorldRedPackageVisibleListener() {
            @Override
            public void onVisible() {

                PagerListener pagerListener = ExploreTagContainerFragment.this.pagerListener;
                if (pagerListener != null) {
                    pagerListener.onRedPackageShown();
                }

            }
        });
        // The fly view is made visible when the manager already flags the red packet as showing,
        // and is refreshed either way.
        if (WorldRedPackageManager.isShowing) {
            redPackageFlyView.setVisibility(View.VISIBLE);
        }
        redPackageFlyView.refresh();

        // The requested category is applied after the initial selection, so it overrides the
        // hot/focused choice when a tab matches.
        Bundle args = getArguments();
        if (args != null) {
            pendingCategory = args.getString("category");
            selectPendingCategory();
        }

        // 未成年人模式下，显示青少年页面
        if (PreferenceManagerLite.isChildModeLocked()) {
            ViewStub stub = rootView.findViewById(R.id.e_j);
            stub.inflate();

            if (UserUtilsLite.isLoggedIn()) {
                String nickname = UserUtilsLite.getNickname();
                if (TextUtils.isEmpty(nickname)) {
                    nickname = UserUtilsLite.getUserName();

                }
                TextView title = rootView.findViewById(R.id.doo);
                title.setText(StringUtils.getString(R.string.aen, nickname));
            }

            View mBtn = rootView.findViewById(R.id.mi);
            mBtn.setOnClickListener(v -> showChildModeDialog(v));
            TitleCategoryBean data = new TitleCategoryBean();
            data.rank_name = "tag_青少年";
            ExploreClassifyFeedFragment fragment = ExploreClassifyFeedFragment.newInstance(data, 0);
            FragmentTransaction t = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            t.add(R.id.ali, fragment, "ExploreTagContainerFragment");
            // Committing with state loss avoids an IllegalStateException if the activity has
            // already saved its state.
            t.commitAllowingStateLoss();
        }

        View itemView = rootView.findViewById(R.id.czm);
        // Request code 1001 is matched in onActivityResult to jump to the category picked there.
        itemView.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), ExploreTagManagerActivity.class), 1001));
        AppBarLayout appBarLayout = rootView.findViewById(R.id.g9);
    }


    /**
     * Opens the shared child-mode dialog. The clicked view is not used.
     */
    private void showChildModeDialog(View v) {
        ChildModeDialogHelper.Companion.getInstance(getActivity()).show(new ChildModeChange(false, false));
    }

    /**
     * Forwards a refresh to the current page. onTitleClick is true when the refresh comes from
     * clicking the tab that is already selected.
     */
    public void refreshCurrentTab(boolean onTitleClick) {
        if (viewPager != null && pagerAdapter != null) {
            TabFragListener fragment = getCurrentTabListener();
            if (fragment != null) {
                fragment.refresh(onTitleClick);
            }
        }
    }

    /**
     * Returns null until initView has set the pager and adapter. The cast assumes every page
     * implements TabFragListener.
     */
    public TabFragListener getCurrentTabListener() {
        if (viewPager != null && pagerAdapter != null) {
            TabFragListener fragment = (TabFragListener) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (fragment != null) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Only hot and tag fragments get refreshIfNeeded; other page types are left alone.
     */
    public void refreshCurrentFragment() {
        TabFragListener currentTabListener = getCurrentTabListener();
        if (currentTabListener instanceof ExploreHotFragment) {
            ((ExploreHotFragment) currentTabListener).refreshIfNeeded();
        } else if (currentTabListener instanceof ExploreTagFragment) {
            ((ExploreTagFragment) currentTabListener).refreshIfNeeded();
        }
    }

    /**
     * True only when the current page is an ExploreHotFragment; false before initView.
     */
    public boolean isHotTabSelected() {
        return getCurrentTabListener() instanceof ExploreHotFragment;
    }

    /**
     * A null or empty list is ignored, so the old tabs remain. Otherwise the list is replaced in
     * place, the login-gated index is recomputed, and both adapters are reset.
     */
    public void updateCategories(List<TitleCategoryBean> categories) {

        if (categories != null && categories.size() > 0) {
            this.categoryList.clear();
            this.categoryList.addAll(categories);
            focusedPosition = findFocusedIndex();
            if (categoryAdapter != null) {
                categoryAdapter.setCategories(this.categoryList);
            }

            if (pagerAdapter != null) {
                LivingLog.log("alex", "resetData");
                pagerAdapter.resetData(this.categoryList);
            }
        }
    }

    /**
     * Receives the edited category list from the tag manager screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExploreTagManagerActivity.TitleCategoryChangeBean bean) {
        if (bean != null) {
            updateCategories(bean.newCategories);
        }
    }

    /**
     * rootView is inflated once and reused when the view is recreated. The isRegistered check
     * avoids a double registration, because this method can run again after onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        MapOptionMenu.refresh();
        ExploreTagManager.setShowing(true);
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.p3, container, false);
        }
        return rootView;
    }

    /**
     * Unregistering here pairs with the registration in onCreateView, so no events reach a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Uses viewPager and categoryList directly, so initView must have run. Showing the fragment
     * notifies the page, retries a pending category and traces a show; hiding it traces a hide,
     * dismisses any popup and refreshes the page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TabFragListener currentTab = getCurrentTabListener();
        final int position = viewPager.getCurrentItem();
        if (!hidden) {
            if (currentTab != null) {
                currentTab.onShow(false);
            }

            selectPendingCategory();
            FragmentTracer.onPageShow(getActivity(), currentTab.getClass() + "," + categoryList.get(position).rank_name);
        } else {
            FragmentTracer.onPageHide(getActivity(), currentTab.getClass() + "," + categoryList.get(position).rank_name);
            if (popupTips != null) {
                popupTips.dismiss();
            }

            // 到其他页面，该执行需要刷新的还是要执行
            refreshCurrentFragment();
        }
    }

    /**
     * Records the pause for the current page's class, then lets it run any refresh it still needs
     * before leaving.
     */
    @Override
    public void onPause() {
        super.onPause();

        TabFragListener currentTab = getCurrentTabListener();
        if (currentTab != null) {
            FragmentTracer.onPagePause(getActivity(), currentTab.getClass());
        }
        // 到其他页面，该执行需要刷新的还是要执行
        refreshCurrentFragment();
    }

    /**
     * Clears loginPrompted so a later drag onto the focused tab can open login again. After the
     * first resume, option menus are refreshed, and MapOptionMenu once per nearby tab.
     */
    @Override
    public void onResume() {
        super.onResume();

        loginPrompted = false;

        TabFragListener currentTab = getCurrentTabListener();
        final int position = viewPager.getCurrentItem();
        if (currentTab != null) {
            FragmentTracer.onPageShow(getActivity(), currentTab.getClass() + "," + categoryList.get(position).rank_name);
        }

        if (!firstResume) {
            HotOptionMenu.refresh();
            for (TitleCategoryBean bean : categoryList) {
                if (bean.isNearby()) {
                    MapOptionMenu.refresh();
                }
            }
        }
        firstResume = false;

        selectPendingCategory();
    }

    /**
     * Stops playback in the classify feed fragments whenever this fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        ExploreClassifyFeedFragment.stopPlay();
    }

    /**
     * initView runs only while viewPager is still null, so a recreated view keeps the existing
     * tabs. Nothing is built when the activity is missing or finishing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if(getActivity()!= null && !getActivity().isFinishing()&& viewPager == null){
            initView();
        }

    }

    /**
     * A manual city change relabels every city tab, hands the icon to the adapter and refreshes
     * both the adapter and the tab strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityIconManager.ChangeCityIconBean changeCityIconBean) {
        if (changeCityIconBean != null && changeCityIconBean.cityIconBean != null){
            for (TitleCategoryBean bean : categoryList) {
                final boolean city = bean.isCity();
                if (city) {
                    CityIconManager.CityIconBean cityIconBean = changeCityIconBean.cityIconBean;
                    bean.displayName = cityIconBean.title;
                    pagerAdapter.setCityIconBean(cityIconBean);
                    pagerAdapter.notifyDataSetChanged();
                    tabStrip.notifyDataSetChanged();
                    // Posting defers the city-change call until after the queued tab strip work on
                    // the main thread. Errors in that deferred call are swallowed.
                    tabStrip.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Object item = pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                                if (item instanceof ExploreCityFragment ) {
                                    ((ExploreCityFragment) item).onCityChanged();
                                }
                            } catch (Exception ignore) {

                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Applies an auto-located city only when the user has never picked a city, no manual choice is
     * saved, and the title differs from the last auto-located one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CityIconManager.CityIconBean cityIconBean) {
        // 自动定位城市
        if (cityIconBean != null
                && !PreferenceManagerLite.isCityClickedAndSelected()
                && !TextUtils.equals(cityIconBean.title, PreferenceManagerLite.getLastAutoLocationCity())
                && TextUtils.isEmpty(PreferenceManagerLite.getString("select_city_preference_key"))) {
            for (TitleCategoryBean bean : categoryList) {
                // Tabs are found by a "local_" substring in rank_name here, rather than by isCity
                // as in the other handler.
                if (bean.rank_name.contains("local_")) {
                    bean.displayName = cityIconBean.title;
                    pagerAdapter.setCityIconBean(cityIconBean);
                    pagerAdapter.notifyDataSetChanged();
                    tabStrip.notifyDataSetChanged();
                    tabStrip.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Object item = pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                                if (item instanceof ExploreCityFragment ) {
                                    ((ExploreCityFragment) item).onCityChanged();
                                }
                            } catch (Exception ignore) {

                            }
                        }
                    });
                    PreferenceManagerLite.setLastAutoLocationCity(cityIconBean.title);
                    LivingLog.log("ExploreTagContainerFragment", "ExploreTagContainerFragment.onEventMainThread##自动定位城市:" + cityIconBean.title);
                    // The toast appears only when the first-auto-locate flag is already off. The
                    // flag is then cleared, so only later automatic changes are announced.
                    if (!PreferenceManagerLite.isFirstAutoLocateCity()) {
                        ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.wf, cityIconBean.title));
                    }
                    PreferenceManagerLite.setFirstAutoLocateCity(false);
                }
            }

        }
    }

    /**
     * For request 1001 with RESULT_OK, jumps to the tab whose rank_name matches the returned
     * category. A logged-out user picking the focused tab gets the login screen instead.
     * Exceptions, such as a missing extra, are swallowed, and super is always called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1001) {

            if (resultCode == Activity.RESULT_OK) {

                try {
                    TitleCategoryBean bean = data.getParcelableExtra("category");
                    for (int i = 0; i < categoryList.size(); i++) {
                        String rank_name = categoryList.get(i).rank_name;
                        if (rank_name.equals(bean.rank_name)) {
                            if ((focusedPosition != -1 && focusedPosition == i)
                                    && !UserUtilsLite.isLoggedIn()) {
                                // 去登陆login activity
                                ActivityJumpUtils.jumpLoginActivity(
                                        getActivity());
                                break;
                            } else {
                                viewPager.setCurrentItem(i);
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }


}
