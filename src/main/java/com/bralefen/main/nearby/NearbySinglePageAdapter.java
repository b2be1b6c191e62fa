/*
 * Feeds the nearby tab's list from one items list that mixes live cells, two marker objects and
 * dynamics, next to a feeds list that holds only the dynamics. replaceItems lays out the first
 * page in this order: the lives, a "more lives" row when there are any, a location row while
 * permission is missing, then the dynamics. appendItems adds dynamics only. getDataItemViewType
 * tells the rows apart by marker identity and by membership in feeds, and binding follows that
 * split. Follow and vote results come back through onFocusStart, onFocusSuccess and updateVote,
 * which change the matching rows and rebind them.
 */
package com.bralefen.main.nearby;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.feeds.LinearShowConfig;
import com.bralefen.lite.R;
import com.bralefen.main.explore.activity.CityIconManager;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.linear.AdapterUtils;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby tab: a grid of the lives on near the viewer (three a row, each anchor to follow) with a row to all of them,
 * a row asking for the location while it is not granted, then the nearby dynamics one a row.
 */
public class NearbySinglePageAdapter extends RecyclerListViewWrapper.RefreshAdapter<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap> {
    /**
     * Fixed view types for the three kinds of row this adapter draws itself; dynamics take the
     * types that AdapterUtils gives them.
     */
    public static final int TYPE_LIVE = 2147483644;
    public static final int TYPE_MORE_LIVE = 2147483643;
    public static final int TYPE_LOCATION = 2147483642;
    /**
     * Markers compared by identity that stand for the "more lives" row and the location row; they
     * hold no data.
     */
    private static final Object MORE_LIVE = new Object();
    private static final Object LOCATION = new Object();

    /** Taps on the tab's rows. */
    public interface Listener extends LinearFeedListener {
        void onLiveFeedClick(View view, int position);

        void onFocusClick(BaseFocusFeed focusFeed, View v);

        void onRequestLocationPermission(CityIconManager.CityIconBean bean, boolean granted);

        void onOperationClick(BaseFocusFeed focusFeed, View v);

        void onMoreLiveClick(View v);

        void onForwardClick(BaseFocusFeed focusFeed, View v);

        void halfBannerOnClick(int position, CardInfo cardInfo);

        boolean onFeedLongClick(BaseFocusFeed focusFeed, View v);
    }

    private final RecyclerListViewWrapper<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap> wrapper;
    private final LinearFeedStateManager stateManager;
    private final Listener listener;
    private final Activity activity;
    private final String page;
    private final PermissionManager permissionManager = new PermissionManager();
    /**
     * Everything shown, in display order; feeds holds only the dynamics, and that is how a live
     * cell is told apart from a LiveFeed that arrives among the dynamics.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<BaseFeed> feeds = new ArrayList<>();
    private LinearShowConfig showConfig;
    /** A dynamic's more button opens the tab's operation menu; its other taps go on as they are. */
    private final LinearFeedListener rowListener = new LinearFeedListener() {
        @Override
        public void onFeedClick(BaseFocusFeed feed, View view) {
            listener.onFeedClick(feed, view);
        }

        @Override
        public void onVideoClick(BaseFocusFeed feed, View coverView, int position) {
            listener.onVideoClick(feed, coverView, position);
        }

        @Override
        public void onMoreClick(BaseFocusFeed feed, View view) {
            // A dynamic's more button is routed to the tab's operation menu instead of
            // onMoreClick.
            listener.onOperationClick(feed, view);
        }

        @Override
        public void onCommentClick(BaseFocusFeed feed, View view, int position) {
            listener.onCommentClick(feed, view, position);
        }
    };

    public NearbySinglePageAdapter(RecyclerListViewWrapper<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap> wrapper,
                                   LinearFeedStateManager stateManager, Listener listener, Activity activity, String page) {
        super(wrapper, activity);
        this.wrapper = wrapper;
        this.stateManager = stateManager;
        this.listener = listener;
        this.activity = activity;
        this.page = page;
    }

    /** The dynamics show their more button. */
    public void initialize() {
        // showConfig is handed to bindFeedWithState, so dynamics bound before this call get a null
        // config.
        showConfig = new LinearShowConfig();
    }

    /** The rows laid out after a change keep the state of the dynamics that went out of view. */
    public void onDataLayoutCompleted() {
        stateManager.clear();
    }

    public Object getItem(int position) {
        // Returns null for an out-of-range position instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<BaseFeed> getFeeds() {
        return feeds;
    }

    public int getDataCount() {
        return getDataItemCount();
    }

    @Override
    public int getDataItemCount() {
        return items.size();
    }

    @Override
    public int getDataItemViewType(int position) {
        Object item = items.get(position);
        if (item == MORE_LIVE) {
            return TYPE_MORE_LIVE;
        }
        if (item == LOCATION) {
            return TYPE_LOCATION;
        }
        // A LiveFeed is a grid cell only when it is not among the dynamics; a LiveFeed in feeds
        // takes its AdapterUtils type. contains uses equals and scans the whole list on every
        // call.
        if (item instanceof LiveFeed && !feeds.contains(item)) {
            return TYPE_LIVE;
        }
        // Any item that reaches this line is cast to BaseFeed.
        return AdapterUtils.getItemViewType((BaseFeed) item);
    }

    @Override
    public FeedViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LIVE) {
            return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.staggered_feed_item, parent, false));
        }
        // Both text rows share one plain TextView holder; binding sets the text and the click
        // handler.
        if (viewType == TYPE_MORE_LIVE || viewType == TYPE_LOCATION) {
            TextView row = new TextView(parent.getContext());
            row.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dip2px(12f);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FeedViewHolder(row);
        }
        // Dynamics get rowListener, so their more taps go to onOperationClick.
        return AdapterUtils.createViewHolder(parent.getContext(), parent, viewType, rowListener);
    }

    @Override
    public void onBindDataViewHolder(final FeedViewHolder holder, int position) {
        Object item = items.get(position);
        View view = holder.itemView;
        if (item == MORE_LIVE) {
            ((TextView) view).setText("更多附近直播");
            view.setOnClickListener(listener::onMoreLiveClick);
        } else if (item == LOCATION) {
            ((TextView) view).setText("开启定位，看看附近的直播和动态");
            view.setOnClickListener(v -> {
                // The permission is checked at tap time, and the request goes out only when it is
                // missing. The listener is told the state before the user answers, so on a first
                // tap granted is false.
                boolean granted = permissionManager.hasLocationPermission(v.getContext());
                if (!granted && activity != null) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                }
                listener.onRequestLocationPermission(null, granted);
            });
        } else if (getDataItemViewType(position) == TYPE_LIVE) {
            LiveFeed live = (LiveFeed) item;
            ((TextView) view.findViewById(R.id.feed_title)).setText(live.title);
            ((TextView) view.findViewById(R.id.feed_author)).setText(live.author == null ? "" : live.author.nickname);
            ((TextView) view.findViewById(R.id.feed_watches)).setText(String.valueOf(live.watches));
            // The anchor can be followed from the cell until they are.
            TextView follow = view.findViewById(R.id.feed_not_like);
            // Reset on each bind because holders are reused: a button that onFocusStart disabled
            // comes back enabled here.
            follow.setText("关注");
            follow.setEnabled(true);
            // Hidden when the live has no author or the author is already followed.
            follow.setVisibility(live.author == null || live.author.followed ? View.GONE : View.VISIBLE);
            follow.setOnClickListener(v -> listener.onFocusClick(live, v));
            // The position is read when the tap happens, so inserts and removals since binding
            // don't shift it; for an item already removed it is RecyclerView.NO_POSITION.
            view.setOnClickListener(v -> listener.onLiveFeedClick(v, holder.getBindingAdapterPosition()));
        } else {
            BaseFeed feed = (BaseFeed) item;
            // Each dynamic is tagged with this tab's page name every time it is bound.
            feed.fromWhere = page;
            // The saved state is looked up by adapter position, so it follows the row's position
            // rather than the feed.
            AdapterUtils.bindFeedWithState(feed, holder, position, stateManager.getState(position), showConfig);
            if (feed instanceof BaseFocusFeed) {
                // Only BaseFocusFeed dynamics get a long press.
                view.setOnLongClickListener(v -> listener.onFeedLongClick((BaseFocusFeed) feed, v));
            }
        }
    }

    @Override
    public void replaceItems(NearbySinglePageHeadFeedsWrap head) {
        // Worked example: 5 lives, no location permission and 10 dynamics give 17 items: 5 cells,
        // the more row, the location row and 10 dynamics. With no lives, the more row is left out
        // too.
        items.clear();
        feeds.clear();
        if (head != null) {
            items.addAll(head.getLives());
            if (!head.getLives().isEmpty()) {
                items.add(MORE_LIVE);
            }
            // Permission is checked only when a first page replaces the items, so a grant given
            // later keeps the row until the next refresh.
            if (!permissionManager.hasLocationPermission(mContext)) {
                items.add(LOCATION);
            }
            feeds.addAll(head.getFeeds());
            items.addAll(head.getFeeds());
        }
        notifyDataSetChanged();
    }

    @Override
    public void appendItems(NearbySinglePageFootFeedsWrap foot) {
        if (foot != null) {
            // Pages after the first one add dynamics only, after everything else.
            feeds.addAll(foot.getFeeds());
            items.addAll(foot.getFeeds());
        }
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(Object item) {
        // Removed from both lists; notifyItemRemoved at the old index lets the rows below move up
        // without a full reload.
        feeds.remove(item);
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** A follow was sent from a row: its button waits for the answer. */
    public void onFocusStart(RecyclerView recyclerView, View v, BaseFocusFeed feed) {
        if (v != null) {
            // The button stays disabled until the row is bound again, for example by
            // onFocusSuccess's notifyItemChanged.
            v.setEnabled(false);
        }
    }

    /** The author is followed now: every row of theirs shows it. */
    public void onFocusSuccess(BaseFocusFeed feed, RecyclerView recyclerView) {
        String uid = feed.getAuthorId();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // Live cells and dynamics alike are matched by author id; rows without an author are
            // skipped.
            if (item instanceof BaseFeed && ((BaseFeed) item).author != null && TextUtils.equals(uid, ((BaseFeed) item).getAuthorId())) {
                ((BaseFeed) item).author.followed = true;
                // Rebinding hides the follow button of a live cell whose author is now followed.
                notifyItemChanged(i);
            }
        }
    }

    /** A vote's new count reaches the row of the vote (or of the feed forwarding it). */
    public void updateVote(VoteResult result) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // A ForwardFeed matches through its own relateid, and the vote it carries is then
            // taken from getRealFeed.
            if (item instanceof BaseFeed && TextUtils.equals(result.getVoteid(), ((BaseFeed) item).relateid)) {
                BaseFeed real = item instanceof ForwardFeed ? ((ForwardFeed) item).getRealFeed() : (BaseFeed) item;
                if (real instanceof VoteFeed) {
                    ((VoteFeed) real).setOptions(result.getOptions());
                    ((VoteFeed) real).setPeople(result.getPeople());
                    notifyItemChanged(i);
                }
                // Stops at the first row whose relateid matches, even when it turns out not to be
                // a vote, so later rows with the same id are left unchanged.
                return;
            }
        }
    }
}
