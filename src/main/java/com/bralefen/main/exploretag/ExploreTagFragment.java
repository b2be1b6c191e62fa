/*
 * Shows one home-square tab as a staggered feed by wiring a PresenterImpl to a ViewManagerImpl,
 * both keyed by the tag from getRequestTag. The arguments carry the category, tab position and
 * name source. onCreate reads them, and onCreateView builds the presenter and view manager once
 * and then restores saved pages. Refreshes run only after the view exists, and the presenter's
 * item count decides whether showing the tab loads anything. Taps come back through
 * StaggeredFeedPresenter.Listener: lives open the watch screen, and cards and tabs open in-app web
 * pages.
 */
package com.bralefen.main.exploretag;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchEventHelper;
import com.bralefen.detail.WatchesChannelParams;
import com.bralefen.detail.WatchesListLoadMoreManager;
import com.bralefen.home.notlike.PostNotLikeUseCase;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.staggeredfeed.FeedCategory;
import com.bralefen.staggeredfeed.GetCardUseCase;
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase;
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams;
import com.bralefen.staggeredfeed.StaggeredFeedPresenter;
import com.bralefen.staggeredfeed.sub.feed.PresenterImpl;
import com.bralefen.staggeredfeed.sub.feed.ShowConfig;
import com.bralefen.staggeredfeed.sub.feed.ViewManagerImpl;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.JumpUtils;

import java.util.List;

import kotlin.Unit;

/**
 * One tab of the home square: the two-column feed of its category (sub/feed PresenterImpl and
 * ViewManagerImpl). A tapped live opens its room.
 */
public class ExploreTagFragment extends BaseExploreFragment implements StaggeredFeedPresenter.Listener {
    /** Saved pages older than this are loaded again. */
    private static final long SAVE_TIMEOUT = 5 * 60 * 1000;

    protected TitleCategoryBean category;
    protected int position;
    protected String nameSource;
    protected PresenterImpl presenter;
    protected ViewManagerImpl viewManager;
    private View rootView;

    public static ExploreTagFragment newInstance(Bundle bundle, int position, String nameSource) {
        return withArguments(new ExploreTagFragment(), bundle, position, nameSource);
    }

    /**
     * Works on a copy, so the caller's bundle never gains the position and name_source keys.
     */
    static <T extends ExploreTagFragment> T withArguments(T fragment, Bundle bundle, int position, String nameSource) {
        Bundle args = new Bundle(bundle);
        args.putInt("position", position);
        args.putString("name_source", nameSource);
        fragment.setArguments(args);
        return fragment;
    }

    /** The tag the server's lives of this tab are asked by. */
    protected String getRequestTag() {
        return category.rank_name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments act as an empty bundle, so the category falls back to the hot tab
        // below and position reads 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        category = args.getParcelable("category");
        if (category == null) {
            category = new TitleCategoryBean("热门", "hot");
        }
        position = args.getInt("position");
        nameSource = args.getString("name_source");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept. Returning the same root on later calls keeps the
        // presenter, the view manager and the loaded items instead of creating a second set.
        if (rootView != null) {
            return rootView;
        }
        // The feed's school button opens the channel page for the school category.
        viewManager = new ViewManagerImpl(context -> {
            ChannelPageActivity.start(context, new TitleCategoryBean("校园", "schools"), "school_btn");
            return Unit.INSTANCE;
        });
        presenter = new PresenterImpl(this, new GetStaggeredLivesUseCase(), new GetCardUseCase(), new PostNotLikeUseCase(), null);
        String tag = getRequestTag();
        // The request tag and the cache key come from the same tag: rank_name "latest" gives the
        // key "explore_latest". A null or empty name source is passed as an empty string.
        presenter.setup(tag, "explore_" + tag, new FeedCategory(tag, tag, TextUtils.isEmpty(nameSource) ? "" : nameSource), 0, false);
        // Order matters here: the presenter is bound and the view manager configured before the
        // layout is inflated from the view manager's layout id, and takeViews gets that root
        // before state is restored into it.
        presenter.bindViewManager(viewManager);
        viewManager.configure(ShowConfig.DEFAULE_SHOWCONFIG, false, null, 0);
        rootView = inflater.inflate(viewManager.getLayoutId(), container, false);
        viewManager.takeViews(rootView, null);
        // SAVE_TIMEOUT is 5 * 60 * 1000 = 300000 ms, which is five minutes.
        presenter.restoreInstanceState(savedInstanceState, SAVE_TIMEOUT);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State can be saved before onCreateView has built the presenter, which is why the
        // presenter is checked for null.
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    public View getBottomView() {
        return rootView;
    }

    /** Loads the tab when it holds nothing yet. */
    public void refreshIfNeeded() {
        // Loads only a built tab that is empty; a tab that already holds items keeps them.
        if (presenter != null && presenter.getCount() == 0) {
            refresh(false);
        }
    }

    @Override
    public void refresh(boolean onTitleClick) {
        // The title-click flag is not used, and a refresh before the view exists does nothing.
        if (viewManager != null && rootView != null) {
            viewManager.refreshFromTop();
        }
    }

    @Override
    public int getCount() {
        // Reports 0 until onCreateView has built the presenter.
        return presenter == null ? 0 : presenter.getCount();
    }

    @Override
    public void onSelected() {
        onTabSelected();
    }

    @Override
    public void onShow(boolean first) {
        refreshIfNeeded();
    }

    @Override
    public void onTabClicked(FeedCategory category, int position, String tc, int index, Context context) {
        // The tc string is opened as an in-app web page.
        JumpUtils.H5Inner.create(tc).start(context);
    }

    @Override
    public void onCardClicked(CardInfo card, int position, String from) {
        // Needs a non-empty url and an attached fragment; otherwise the tap is ignored.
        if (card != null && !TextUtils.isEmpty(card.url) && getContext() != null) {
            JumpUtils.H5Inner.create(card.url).start(getContext());
        }
    }

    @Override
    public void onDispatchChannelClicked(StaggeredFeedPresenter.ClickDispatchChannelFeedInfo info) {
        List<LiveFeed> lives = info.getLiveList();
        if (!lives.isEmpty()) {
            // Clamps the tapped position into the list: position 7 with 5 lives opens index 4, and
            // a negative position opens index 0.
            LiveFeed live = lives.get(Math.max(0, Math.min(info.getPosition(), lives.size() - 1)));
            info.getView().getContext().startActivity(ActivityJumpUtils.createWatchIntent(info.getView().getContext(), live, info.getFrom(), info.getPosition(), getRequestTag(), position));
        }
    }

    @Override
    public void onFocusFeedClicked(Context context, BaseFocusFeed data, String from, String statLabel, List<? extends BaseFeed> feeds, String position, boolean openSwitch) {
    }

    @Override
    public void onLiveClicked(FeedCategory category, int categoryPosition, int position, List<? extends BaseFeed> items, BaseFeed livesResultItem,
                              String eventId, String from, int jumpType, Context context, boolean filter, GetStaggeredLivesUseCaseParams params, boolean background) {
        // Only lives open a room; any other feed type is ignored here.
        if (livesResultItem instanceof LiveFeed) {
            // the room pages through this list under its tag, and in more of it; the tap is timed to the first frame
            WatchesPagerManager.getInstance().putFeeds(category.getRequestTag(), items);
            WatchesListLoadMoreManager.putParams(category.getRequestTag(), new WatchesChannelParams(params, false));
            WatchEventHelper.getInstance().recordFeedEnter(livesResultItem);
            // The index is looked up in the list just stored under the tag, not taken from the
            // position argument.
            int index = WatchesPagerManager.getInstance().getFeeds(category.getRequestTag()).indexOf(livesResultItem);
            // The tab's position field is passed here, not the item position parameter that
            // shadows it.
            context.startActivity(ActivityJumpUtils.createWatchIntent(context, (LiveFeed) livesResultItem, from, index, category.getRequestTag(), this.position));
        }
    }
}
