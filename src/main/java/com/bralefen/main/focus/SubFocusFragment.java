/*
 * Hosts the focus feed tab: a two-column grid inside an ExploreFocusListWrapper, filled by
 * ExploreFocusDataLoader and drawn by ExploreFocusAdapter. The root view is inflated once, and all
 * list wiring happens once in onViewCreated, guarded by listWrapper being null, so recreated views
 * reuse the same list, adapter and publish manager. Package-private fields such as adapter,
 * dataLoader, layoutManager, morePopupMenu, commentHelper, initialLoad and dataChanged are shared
 * with FocusGridLayoutManager and FocusListenerImpl. From onCreate to onDestroy it listens on the
 * event bus for deleted feeds, user events and vote results, and its loader callbacks toggle a
 * loading view.
 */
package com.bralefen.main.focus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.DeleteFocusInfo;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.TagBannerItem;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.childmode.ChildModePageView;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.BaseExploreFragment;
import com.bralefen.main.feed.JumpTab;
import com.bralefen.main.feed.FeedMorePopupMenu;
import com.bralefen.main.feed.RecyclerFeedAdapter;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.empty.FeedEmptyView;
import com.bralefen.main.feed.linear.LinearFeedListenerImpl;
import com.bralefen.main.feed.linear.component.VideoAutoPlayController;
import com.bralefen.main.focus.publish.FocusPublishManager;
import com.bralefen.main.home.bean.TabEvent;
import com.bralefen.main.home.view.VideoDeletePopupMenu;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.widget.FeedCommentHelper;
import com.bralefen.welcome.video.CheckUserIsLivingUseCase;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SubFocusFragment extends BaseExploreFragment implements VideoDeletePopupMenu.DeleteVideoListener, RecyclerFeedAdapter.PublishListener, RecyclerListViewWrapper.Listener {

    private View loadingView;
    /**
     * Read from preferences under FOCUS_FILTER_VALUE_KEY during setup, defaulting to 0, and handed
     * to the list wrapper.
     */
    private int filterValue = 0;
    private static final String FOCUS_FILTER_VALUE_KEY = "focus_filter_value_key";
    /**
     * Starts true, goes false in onStart and back to true in onStop. It gates the toast in the
     * UserBean handler to when the fragment is started.
     */
    private boolean stopped = true;

    public static SubFocusFragment newInstance() {
        Bundle args = new Bundle();
        SubFocusFragment frag = new SubFocusFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Does nothing until setup has created both the publish manager and the list wrapper. The work
     * is posted to the wrapper's queue and is skipped if a refresh is already running; otherwise
     * it jumps to the first item and then reloads the publish manager.
     */
    public void refreshFeed() {
        if (publishManager == null || listWrapper == null) return;
        listWrapper.post(new Runnable() {
            @Override
            public void run() {
                if(!listWrapper.isRefreshing()) {
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(0,0);
                    }
                    publishManager.reload();
                }
            }
        });
    }

    @Override
    public int getCount() {
        // Returns 0 before the adapter is created in onViewCreated.
        return adapter != null ? adapter.getDataItemCount() : 0;
    }

    /**
     * Kept across view recreation: onCreateView returns the same view each time, which is why
     * onViewCreated can skip rebuilding once listWrapper is set.
     */
    private View rootView;
    private ChildModePageView childModePageView;

    public SubFocusFragment() {
        super();
        UserUtilsLite.getUid();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // With any other host activity, commentHelper stays null and comment taps do nothing.
        if (activity instanceof FeedCommentHelper) {
            commentHelper = (FeedCommentHelper) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps the bus from being asked to register the same subscriber twice, which
        // greenrobot EventBus rejects with an exception.
        if(!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with no parent and cached; later calls return the cached view unchanged.
            rootView = inflater.inflate(R.layout.pk, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Records the page's visibility on the adapter and releases the publish manager before the
        // base teardown. The bus registration is dropped last.
        if (adapter != null) {
            adapter.setStatisticVisible(isPageVisible());
        }
        if (publishManager != null) {
            publishManager.release();
        }
        super.onDestroy();
        if(EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onEmptyViewJumpClick(View v) {
        // Posts a TabEvent built with 0 to the event bus for other subscribers to handle.
        TabEvent event = new TabEvent(0);
        EventBusManager.getInstance().getEventBus().post(event);
    }

    @Override
    public void onErrorViewRefreshClick(View v) {
        if(listWrapper != null) {
            listWrapper.retry();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteFocusInfo info) {
        if (info != null && info.getFeed() != null) {
            BaseFocusFeed delFeed = info.getFeed();
            if (listWrapper != null) {
                listWrapper.removeFeed(delFeed);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume with no data items, the empty view is hidden and the refresh indicator is
        // turned off.
        if (adapter.getDataItemCount() == 0) {
            emptyView.setVisibility(View.GONE);
            listWrapper.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    private FeedEmptyView emptyView;

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        if (listWrapper == null) {
            // Everything in this block runs once per fragment instance, because listWrapper stays
            // set and the same root view comes back on recreation.
            listWrapper = rootView.findViewById(R.id.cc5);

            int bgColor = getResources().getColor(R.color.in);
            listWrapper.getRootLayout().setBackgroundColor(bgColor);

            emptyView = rootView.findViewById(R.id.aev);
            emptyView.setListener(emptyListener);
            listWrapper.setListener(this);

            int headerHeight = getResources().getDimensionPixelOffset(R.dimen.a3e);
            recyclerView = listWrapper.getRecyclerView();
            // Adds a 10dp top padding to the list.
            recyclerView.setPadding(0, DisplayUtils.dip2px(10.0F), 0, 0);

            recyclerView.addOnScrollListener(scrollListener);
            // The list takes focus before its children. Together with FocusGridLayoutManager's
            // focus override, this limits which cards can pull focus and scroll the list.
            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            recyclerView.setFocusable(true);
            recyclerView.setFocusableInTouchMode(true);
            // Returning false leaves every touch unconsumed, so the list's normal touch handling
            // still runs.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // A grid of two spans that also clears the fragment's initialLoad and dataChanged
            // flags after layouts.
            layoutManager = new FocusGridLayoutManager(this, listWrapper, getActivity(), 2, recyclerView);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions in range whose view type is non-zero span both columns; type 0
                    // items and out-of-range positions take one. For example, a type-0 item at
                    // position 3 gets 1 and sits beside a neighbour.
                    return position >= 0 && position < adapter.getItemCount() && adapter.getItemViewType(position) != 0 ? 2 : 1;
                }
            });
            // The listener is built with page "focus", fromTag set to the FOCUSES name and
            // shareFrom "attention_page", so shares from this tab log under "attention_page".
            adapterListener = new FocusListenerImpl(this, "focus", Events.VideoFrom.FOCUSES.name(), "attention_page");
            listWrapper.bindEmptyView(emptyView, adapterListener);


            // Auto-play follows the list's scrolling and logs "video_auto_play_success" from
            // "focus" each time a video starts.
            final VideoAutoPlayController autoPlayController = new VideoAutoPlayController();
            autoPlayController.setListener(new VideoAutoPlayController.Listener() {
                @Override
                public void onPlaySuccess() {
                    EventAgentWrapper.onEvent(getActivity(), "video_auto_play_success", "from", "focus");
                }
            });
            recyclerView.addOnScrollListener(autoPlayController);

            final LinearFeedStateManager stateManager = new LinearFeedStateManager();
            // When a holder is recycled, auto-play is told first and then its state is saved into
            // the same stateManager the adapter receives below.
            recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    autoPlayController.onViewRecycled(holder);
                    stateManager.saveState(holder);
                }
            });
            adapter = new ExploreFocusAdapter(getActivity(), "focus", adapterListener, listWrapper, stateManager, bgColor);
            adapter.setHasStableIds(false);
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    super.onChanged();
                    // Only a full onChanged sets dataChanged. The range callbacks below just call
                    // super, so inserts, removals and moves never trigger FocusGridLayoutManager's
                    // post-layout handling.
                    dataChanged = true;
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                }
            });
            adapter.setPublishListener(new ExploreFocusAdapter.AdapterPublishListener() {
                @Override
                public void onPublishProgress(int percent) {
                    // Every progress callback reloads the publish manager, whatever the percent
                    // value.
                    if (publishManager != null) {
                        publishManager.reload();
                    }
                }

                @Override
                public void onPublishSuccess(boolean notifyFollow) {
                    // After a publish, the wrapper's empty state is reset. When notifyFollow is
                    // true, the wrapper's recommend-follow card is added to the adapter if it has
                    // one.
                    listWrapper.resetEmptyState();
                    if (notifyFollow) {
                        RecommendFollowFeed data = listWrapper.getRecommendFollow();
                        if (data != null) {
                            adapter.addRecommendFollow(data);
                        }
                    }
                }
            });

            // 初始化数据
            dataLoader = new ExploreFocusDataLoader();
            filterValue = PreferenceManagerLite.getInt(FOCUS_FILTER_VALUE_KEY, 0);
            listWrapper.setFilterValue(filterValue);
            ExploreFocusItemDecoration decoration = new ExploreFocusItemDecoration(getContext());
            // The layout manager, adapter, loader and decoration are handed over together, after
            // the filter value is set.
            listWrapper.setup(layoutManager, adapter, dataLoader, decoration);
            // The tip view starts hidden, with its text already set for when it is shown.
            listWrapper.tipView.hide();
            listWrapper.tipView.setText(StringUtils.getString(R.string.a_b));
            loadingView = rootView.findViewById(R.id.c86);
            if (publishManager == null) {
                // Created once, with the root cast to RelativeLayout, so the inflated layout's
                // root must be a RelativeLayout. It is then bound to the adapter.
                publishManager = new FocusPublishManager((RelativeLayout) rootView);
            }
            publishManager.bindAdapter(adapter);
        }
        // Checked on every view creation, outside the one-time setup. In child mode a page view is
        // added over the root once.
        if (PreferenceManagerLite.isChildMode() && rootView != null && childModePageView == null) {
            childModePageView = new ChildModePageView(getContext());
            // The banner text is one string resource formatted with another.
            childModePageView.setText(StringUtilsLite.getString(R.string.n7, getString(R.string.a6p)));
            ((ViewGroup)rootView).addView(childModePageView);
        }
    }

    @Override
    public void onUserVisibleChanged(boolean visibility) {

    }

    private FocusPublishManager publishManager;
    ExploreFocusAdapter adapter;
    FeedMorePopupMenu morePopupMenu;
    private ExploreFocusAdapter.Listener adapterListener;
    private ExploreFocusListWrapper listWrapper;
    ExploreFocusDataLoader dataLoader;
    GridLayoutManager layoutManager;
    FeedCommentHelper commentHelper;
    RecyclerView recyclerView;
    /**
     * Starts true. FocusGridLayoutManager turns it off on the first post-change layout, so
     * statistics are paused only on later data changes.
     */
    boolean initialLoad = true;
    boolean dataChanged;

    @Override
    public void onLoadStart() {
        // Loader callbacks only toggle the loading view. Data goes to the wrapper in onDataLoaded.
        setLoadingVisible(true);
    }

    @Override
    public void onLoadError(int errno, String error) {
        setLoadingVisible(false);
        // Error number 1099 with a non-empty message shows that message; any other case shows a
        // fixed string resource.
        if (errno == 1099 && !TextUtils.isEmpty(error)) {
            ToastUtils.showToast(getActivity(), error);
        } else {
            ToastUtils.showToast(getActivity(), R.string.c8_);
        }
    }

    /**
     * Jumps to the first item and switches the wrapper to its refreshing state. Each step is
     * skipped if its object is not created yet.
     */
    public void scrollToTopAndReload() {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        if (listWrapper != null) {
            listWrapper.setRefreshing(true);
        }
    }

    @Override
    public void onDataLoaded(Object data) {
        setLoadingVisible(false);
        listWrapper.setData(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        // Type 46 shows a toast only while the fragment is started, type 15 scrolls to the top and
        // sets refreshing, and other types are ignored.
        int type = event.type;
        if (type == 46) {
            if (!stopped) {
                ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.a6j), false);
            }
        } else if (type == 15) {
            scrollToTopAndReload();
        }
    }

    private void setLoadingVisible(boolean visible) {
        // Once the page is destroyed the loading view is left alone. Otherwise it relies on
        // loadingView having been found during setup.
        if (isPageDestroyed()) {
            return;
        }
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * An inner class, so each instance holds this fragment. FocusListenerImpl extends it through
     * fragment.super and adds the fragment-specific click handling.
     */
    class ListenerImpl extends LinearFeedListenerImpl implements ExploreFocusAdapter.Listener {

        public ListenerImpl(String page, String fromTag, String shareFrom) {
            super(page, fromTag, shareFrom);
        }

        @Override
        public void onUserClick(@NotNull RecommendUser userBean, @NotNull View view) {
        }

        @Override
        public void onTagClick(int position, TagBannerItem item) {
            // Tags without a scheme do nothing. Otherwise the scheme opens in the in-app H5 page,
            // and the tag's position is logged as "concern_tag".
            if (!TextUtils.isEmpty(item.scheme)) {
                JumpUtils.H5Inner.create(item.scheme).start(SubFocusFragment.this.activity);
                EventAgentWrapper.onEvent(SubFocusFragment.this.activity, "concern_tag", "page", String.valueOf(position));
            }
        }

        @Override
        public void onFocusClick(@Nullable String userId, @NotNull View view) {
            EventAgentWrapper.onEvent(view.getContext(), "on_recommand_focus_click");
            jumpIfLiving(view.getContext(), userId, "", "page_focus_tab");
        }

        private void jumpIfLiving(Context context, String userId, String liveId, String from) {
            // Runs the live-status check for userId. LivingCheckCallback folds the result: a
            // living user opens the live room, and a user who is not living, or a failed check,
            // goes to jumpToProfile.
            new CheckUserIsLivingUseCase().execute(userId, new LivingCheckCallback(this, context, userId));
        }

        void jumpToProfile(Context context, String userId) {
            // Opens the profile with this listener's fromTag and a fixed 0 as the last argument.
            PersonalActivity.start(context, userId, fromTag, 0);
        }
    }

    private void onScrollIdle() {
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the settle to SCROLL_STATE_IDLE calls onScrollIdle; other state changes pass
            // through to super alone.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollIdle();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    private FeedEmptyView.Listener emptyListener = new FeedEmptyView.Listener() {
        @Override
        public void onActionClick(View v, int status) {
            // Status 1 opens the "live" tab when the host implements JumpTab. Status 0 selects tab
            // 1 when the host is MainActivity, and any other status does nothing.
            if (status == 1) {
                FragmentActivity activity = getActivity();
                if (activity instanceof JumpTab) {
                    JumpTab jumpTab = (JumpTab) activity;
                    jumpTab.openTab("live");
                }
            } else if (status == 0) {
                FragmentActivity act = getActivity();
                if (act != null && act instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) act;
                    mainActivity.selectTab(1);
                }
            }
        }
    };

    @Override
    public void onShow() {
        super.onShow();
        // Resumes adapter statistics when the page is shown. This is paired with the
        // pauseStatistic call FocusGridLayoutManager makes after data changes.
        if (adapter != null) {
            adapter.resumeStatistic();
        }
    }

    @Override
    public void onRefresh(boolean refresh) {
        // Jumps to the first item and sets the wrapper's refreshing state to the value passed in.
        // Each step is skipped until its object exists.
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        if (listWrapper != null) {
            listWrapper.setRefreshing(refresh);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoteResult result) {
        // Vote results from the bus go straight to the adapter, which must already exist when one
        // arrives.
        adapter.updateVote(result);
    }
}
