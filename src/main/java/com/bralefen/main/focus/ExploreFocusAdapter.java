/*
 * Feeds a RecyclerView of focus items from one mixed list, displayList: upload-in-progress publish
 * feeds at its head, then an optional new-publish title over locally produced feeds, then server
 * feeds with an optional live title before the first live item, and recommend-follow entries
 * appended at the end when added. replaceItems resets everything from a fresh load, while
 * appendItems adds only feeds that allFeeds has not yet seen. The publish, local-feed and title
 * methods splice entries into place and notify the adapter. View types from AdapterUtils choose
 * holders, with the grid-live, publish and title types built here. Attach and detach events drive
 * show and hide reports to DisplayStatisticRouter, on the tagName channel and the horizontal row
 * channel.
 */
package com.bralefen.main.focus;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PublishFeed;
import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.feeds.FocusFeedUpdateInterface;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearFeedState;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.feeds.LinearShowConfig;
import com.bralefen.feeds.grid.FeedGridViewHolder;
import com.bralefen.feeds.grid.FeedGridViewHolderKt;
import com.bralefen.feeds.vote.LinearVoteView;
import com.bralefen.lite.R;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.explore.activity.TagsBannerView;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.linear.AdapterUtils;
import com.bralefen.main.feed.linear.LinearPublishView;
import com.bralefen.main.feed.linear.LinearTitleView;
import com.bralefen.main.feed.linear.RecommendFollowView;
import com.bralefen.main.statistic.DisplayStatisticManagerImpl;
import com.bralefen.main.statistic.DisplayStatisticRouter;
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseKt;
import com.bralefen.staggeredfeed.StaggeredFeedAdapterKt;
import com.bralefen.staggeredfeed.StaggeredViewHoldersKt;
import com.bralefen.staggeredfeed.sub.feed.ShowConfig;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.CollectionUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Also receives appear events from horizontal rows through OnHorizonItemViewAppear.
 */
public class ExploreFocusAdapter extends RecyclerListViewWrapper.RefreshAdapter<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> implements HorizonFocusAndRecommendView.OnHorizonItemViewAppear {

    /**
     * Integer payload that updateVote passes to notifyItemChanged, so onBindViewHolder rebinds
     * only the vote view.
     */
    private static final Object emptyPayload = 0;
    private final String tagName;
    /**
     * Flag ORed into the view type of forwarded feeds so they get their own holders;
     * onCreateDataViewHolder subtracts it again before delegating to AdapterUtils.
     */
    private int publishViewType = 267386880;
    private Context context;
    private Listener listener;
    private LinearFeedStateManager feedStateManager;
    /**
     * Bottom padding given to title rows in onBindDataViewHolder, 5 dp in pixels.
     */
    private int itemBottomPadding;
    private final int tagType;

    private LinearShowConfig showConfig;

    public ExploreFocusAdapter(Context context, String tagName, Listener listener, AdapterLoadingView.Listener loadingListener, LinearFeedStateManager feedStateManager, int type) {
        super(loadingListener, context);
        this.context = context;
        this.tagName = tagName;
        this.listener = listener;
        UserUtilsLite.getUid();
        this.feedStateManager = feedStateManager;
        this.itemBottomPadding = DisplayUtils.dip2px(5f);
		this.tagType = type;
        // displayStatisticRouter is already set here, because field initializers run before the
        // constructor body even though the field is declared further down.
        displayStatisticRouter.start(tagName);
    }

    /**
     * Everything the list shows, in adapter data order; it mixes BaseFeed items with other
     * objects, hence the raw List.
     */
    private List displayList = new ArrayList();

    /**
     * Every server feed received since the last replaceItems, used by appendItems to skip repeats;
     * removals from the display do not trim it.
     */
    private List<BaseFeed> allFeeds = new ArrayList<>();
	
	/**
	 * Receives the feeds under tagName on every reload and append.
	 */
	private WatchesPagerManager watchesPagerManager = WatchesPagerManager.getInstance();

    private DisplayStatisticRouter displayStatisticRouter = DisplayStatisticRouter.getInstance();

    @Override
    public int getDataItemViewType(int position) {
        // Non-feed entries get type 7; forwarded feeds keep their base type with publishViewType
        // ORed in, so a non-negative base type yields a value at least publishViewType.
        Object feed = displayList.get(position);
        if(feed instanceof BaseFeed){
            int type = AdapterUtils.getItemViewType((BaseFeed) feed);
            if (feed instanceof ForwardFeed) {
                type = type | publishViewType;
            }
            return type;
        }
        return 7;
    }

    @Override
    public void removeItem(Object dele) {
        // Only focus feeds can be removed this way; other objects are ignored.
        if(dele != null && dele instanceof BaseFocusFeed){
            removeFocusFeed((BaseFocusFeed) dele);
        }
    }

    public List<BaseFeed> getBaseFeeds() {
        // A new list of the BaseFeed entries of displayList, in display order.
        List<BaseFeed> results = new ArrayList<>();
        for (Object object : displayList) {
            if (object instanceof BaseFeed) {
                results.add((BaseFeed) object);
            }
        }
        return results;
    }

    public void resumeStatistic() {
        // Resumes both the tag's channel and the horizontal row channel.
        if (displayStatisticRouter != null){
            displayStatisticRouter.start(tagName);
            displayStatisticRouter.start("horizon_tag");
        }
    }

    public String getTjDot(FeedViewHolder holder){
        View view = holder.itemView;
        String tjDot = null;
        // The report token comes either from a view that exposes its feed or from the grid
        // holder's feed; any exception yields null, which callers treat as nothing to report.
        try {
            if (view instanceof FocusFeedUpdateInterface) {
                tjDot = ((FocusFeedUpdateInterface)view).getFeed().tjdot;
                LivingLog.d("DisplayStatisticManager","tjdot:" + tjDot);
            }else if (holder instanceof FocusFeedGridViewHolder){
                tjDot = ((FocusFeedGridViewHolder)holder).focusFeed.tjdot;
            }
        }catch (Exception e){
        }
        return tjDot;
    }

    @Override
    public int getDataItemCount()
    {
        return displayList.size();
    }

    public void removeFocusFeed(BaseFocusFeed focusFeed) {
        if (displayList == null) {
            return;
        }

        if (focusFeed == null || focusFeed.relateid == null) {
            return;
        }

        String id = focusFeed.relateid;

        // Removes only the first entry whose relateid matches, then stops.
        for (int i = 0; i < displayList.size(); i++) {
            Object temp = displayList.get(i);
            if (!(temp instanceof BaseFocusFeed)) {
                continue;
            } else {
                BaseFocusFeed feed = (BaseFocusFeed) temp;
                if (feed == null) {
                    continue;
                }

                if (id.equals(feed.relateid)) {
                    displayList.remove(i);
                    notifyItemRemoved(i);
                    //如果是本地动态，需要把feed从本地动态列表删除，去掉标题
                    if (feed.local){
                        localFeeds.remove(feed);
                        removeTitleFeeds();
                    }
                    break;
                }
            }
        }

        //数据为空，整体刷新
        if (displayList.size() == 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewDetachedFromWindow(FeedViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The hide is reported with the holder's show time and the current time; an item-level
        // hide follows only when the feed carries a non-empty token.
        long endTime = System.currentTimeMillis();
        long feedId = holder.getShowTime();
        displayStatisticRouter.onViewHidden(feedId,endTime,tagName,holder.itemView);
        String  tjDot = getTjDot(holder);
        if (!TextUtils.isEmpty(tjDot)) {
            displayStatisticRouter.onItemHidden(new DisplayStatisticManagerImpl.ReportItem(holder.getShowTime(), System.currentTimeMillis(), tagName,tjDot));
        }
    }

    public void deletePublishFeed(String pubId) {
        // Nothing can be deleted before setPublishFeeds has supplied a list.
        if (publishFeeds == null) {
            return;
        }
        removePublishFeedById(pubId);

    }


    @Override
    public void onViewAttachedToWindow(FeedViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        View view = holder.itemView;
        holder.markShown();
        // The report is posted so it runs later on the UI thread; horizontal rows report their own
        // children, other rows report their feed token as shown.
        view.post(new Runnable() {
            @Override
            public void run() {
                if(view instanceof HorizonFocusAndRecommendView){
                    ((HorizonFocusAndRecommendView) view).reportAppear();
                }else {
                    String  tjDot = getTjDot(holder);
                    if (!TextUtils.isEmpty(tjDot)) {
                        displayStatisticRouter.onItemShown(tagName,new DisplayStatisticManagerImpl.ReportItem(holder.getShowTime(),  System.currentTimeMillis(), tagName, tjDot));
                    }
                }
            }
        });
    }

    public void pauseStatistic() {
        if (displayStatisticRouter != null) {
            displayStatisticRouter.pause(tagName);
            displayStatisticRouter.pause("horizon_tag");
        }
    }

    public void markPublishFailed(String pubId) {
        if (publishFeeds == null) {
            return;
        }
        // Positions in publishFeeds are used as adapter positions, which holds because
        // setPublishFeeds puts these feeds at the head of displayList. State 3 marks the failure.
        for (int i = 0; i < publishFeeds.size(); i++) {
            PublishFeed feed = publishFeeds.get(i);
            if (TextUtils.equals(feed.pubId, pubId)) {
                feed.state = 3;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void removePublishFeedById(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        // If no feed matches, delFeed stays null and the delayed task does nothing.
        int delIndex = 0;
        PublishFeed delFeed = null;
        for (; delIndex < publishFeeds.size(); delIndex++) {
            PublishFeed feed = publishFeeds.get(delIndex);
            if (TextUtils.equals(feed.pubId, pid)) {
                // State 2 is set at once, but the feed leaves publishFeeds and displayList only
                // after the one-second delay below.
                feed.state = 2;
                delFeed = feed;
                break;
            }
        }

        final PublishFeed finalDelFeed = delFeed;
        final int finalDelIndex = delIndex;

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalDelFeed == null || publishFeeds == null) {
                    return;
                }

                finalDelFeed.deleted = true;
                publishFeeds.remove(finalDelFeed);
                // The current position is looked up when the delayed task runs.
                int index = displayList.indexOf(finalDelFeed);
                if (index < 0) {
                    return;
                }
                displayList.remove(index);
                notifyItemRemoved(index);
            }
        }, 1000);


    }

    public void setStatisticVisible(boolean visibleHint) {
        // Both channels get the same visibility.
        if (displayStatisticRouter != null) {
            displayStatisticRouter.setVisible(tagName,visibleHint);
            displayStatisticRouter.setVisible("horizon_tag",visibleHint);
        }
    }

    @Override
    public FeedViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the grid layout for live focus feeds, bound by FocusFeedGridViewHolder.
        if (viewType == 0) {
            ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.q3, parent, false);
            return new FocusFeedGridViewHolder(constraintLayout);
        }
        //把合成的viewType拆开来判断
        if (viewType >= publishViewType) {
            // Forwarded types lose the flag here and reach AdapterUtils with their base type, e.g.
            // base type 5 comes back as 5.
            viewType = viewType - publishViewType;
        } else {
            // The publish view is given the delete callback, so its own delete action removes the
            // upload through removePublishFeedById.
            if (viewType == -1) {
                LinearPublishView view = new LinearPublishView(context);
                view.setDeleteListener(deletePublishListener);
                return new FeedViewHolder(view);
            } else if (viewType == -2) {
                LinearTitleView view = new LinearTitleView(context);
                return new FeedViewHolder(view);
            }
        }

        return AdapterUtils.createViewHolder(context, parent, viewType, listener);
    }

    private List<PublishFeed> publishFeeds;
    private AdapterPublishListener publishListener;
    /**
     * Swaps the previous publish feeds at the head of displayList for info and refreshes
     * everything. isEmpty is taken before the swap, e.g. an empty list receiving two uploads
     * reports true to the listener, which is only called when the list ends up non-empty.
     */
    public void setPublishFeeds(List<PublishFeed> info) {
        boolean isEmpty =displayList.size() == 0;
        if (publishFeeds != null && publishFeeds.size() > 0) {
            displayList.removeAll(publishFeeds);
        }
        displayList.addAll(0, info);
        this.publishFeeds = info;
        if (displayList.size() > 0 && publishListener != null) {
            publishListener.onPublishSuccess(isEmpty);
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the same index mapping as markPublishFailed: the position in publishFeeds equals the
     * adapter position.
     */
    public void updatePublishProgress(String publishId, int progress) {
        if (publishFeeds == null) {
            return;
        }
        for (int i = 0; i < publishFeeds.size(); i++) {
            PublishFeed feed = publishFeeds.get(i);
            if (TextUtils.equals(feed.pubId, publishId)) {
                feed.progress = progress;
                notifyItemChanged(i);
                break;
            }
        }


    }

    /**
     * Shared title entries whose added flag records whether each is currently in displayList.
     */
    private TitleFeed newPublishTitle = new TitleFeed("新鲜发布", true);
    private TitleFeed liveTitle = new TitleFeed("直播");

    /**
     * 是否有刚刚产出的视频，有则需要显示标题，没有则不需要，防止本地某一条删除后，标题不删除
     */
    private void removeTitleFeeds(){
        if (localFeeds.size()>0){
                return;
        }
        // The live title goes with the new-publish title, and the list is refreshed only if at
        // least one of them was present.
        boolean changed = false;
        if(liveTitle.added) {
            liveTitle.added = false;
            displayList.remove(liveTitle);
            changed = true;
        }
        if(newPublishTitle.added) {
            newPublishTitle.added = false;
            displayList.remove(newPublishTitle);
            changed = true;
        }
        if(changed){
            notifyDataSetChanged();
        }
    }

    private void clearLocalFeeds(){
        localFeeds.clear();
        // With publishFeeds null, insertLocalFeed and the publish update methods return early
        // until setPublishFeeds runs again.
        publishFeeds = null;
        newPublishTitle.added = false;
        liveTitle.added = false;
    }
    //刚刚本地产出的视频
    private List<BaseFeed> localFeeds = new LinkedList<>();
    /**
     * Inserts a freshly produced feed right after the publish feeds, under the new-publish title,
     * and puts the live title before the first live item if it is missing. Where it goes depends
     * on how many entries follow the publish feeds, and setPublishFeeds must have run first.
     */
    public void insertLocalFeed(BaseFeed feed) {
        if (publishFeeds == null) {
            return;
        }
        if (feed == null){
            return;
        }
        int pubSize = publishFeeds.size();
        int size = displayList.size();
        if (size > pubSize) {
            //发布视频后不一定会生成标题，所以根据情况判断是否添加标题
            Object insertItem = displayList.get(pubSize);
            // Example: two publish feeds and list [p0, p1, f0, f1] put the title at 2 and the feed
            // at 3; if index 2 already held a title, the feed goes straight under it, ahead of
            // earlier local feeds.
            int insertIndex = pubSize;
            if (!(insertItem instanceof TitleFeed)){
                //没有标题则先添加一个标题
                displayList.add(pubSize, newPublishTitle);
                newPublishTitle.added = true;
            }
            displayList.add(insertIndex+1,feed);
            localFeeds.add(feed);
            //添加直播标题
            if (!liveTitle.added){
                // index ends at the first LiveFeed's position, so the title lands directly before
                // it; with no live feed no title is added.
                int index = -1;
                boolean liveExists = false;
                for (Object live : displayList){
                    index++;
                    if (live instanceof LiveFeed) {
                        liveExists = true;
                        break;
                    }
                }
                if (liveExists){
                    displayList.add(index,liveTitle);
                    liveTitle.added = true;
                }
            }
            notifyDataSetChanged();
        } else if (size == 0){
            //添加标题+刚刚产出视频
            displayList.add(0, newPublishTitle);
            newPublishTitle.added = true;
            displayList.add(1,feed);
            localFeeds.add(feed);
            notifyDataSetChanged();
        } else if (size == pubSize) {
            //添加标题+刚刚产出视频
            displayList.add(pubSize, newPublishTitle);
            newPublishTitle.added = true;
            displayList.add(pubSize+1,feed);
            localFeeds.add(feed);
            notifyDataSetChanged();
        }
    }

    @Override
    public void replaceItems(ExploreFocusDataLoader.ExploreFocusDataWrapper info) {
        if (info == null) {
            return;
        }

        // A full reload drops row states, all entries, the seen-feed history and the local and
        // publish feeds before the new data is applied.
        feedStateManager.clear();
        displayList.clear();
        allFeeds.clear();
        clearLocalFeeds();

        FocusData data = info.getData();

        // The listener is given an item count: 0 for no feeds, 1 for a single type-15 entry, which
        // is not added to the list, and otherwise the list size.
        if (data == null || CollectionUtils.isEmpty(data.feeds)) {
            notifyDataSetChanged();
            if (publishListener != null){
                publishListener.onPublishProgress(0);
            }
            return;
        }

        //空视图
        if (data.feeds.size() == 1 && data.feeds.get(0).type == 15) {
            notifyDataSetChanged();
            if (publishListener != null) {
                publishListener.onPublishProgress(1);
            }
            return;
        }

        if (data != null && data.feeds != null) {
            // Duplicates are removed before the feeds are registered with the pager manager,
            // recorded in allFeeds and shown.
            FeedBeanHelper.removeDuplicates(data.feeds);
			watchesPagerManager.putFeeds(this.tagName, data.feeds);
            allFeeds.addAll(data.feeds);
            displayList.addAll(data.feeds);
        }
        notifyDataSetChanged();
        if (publishListener != null) {
            publishListener.onPublishProgress(displayList.size());
        }
    }

    @Override
    public void appendItems(FocusData info) {
        if (info == null || CollectionUtils.isEmpty(info.feeds)) {
            return;
        }
        List<BaseFeed> tagFeeds = info.feeds;
        List<BaseFeed> uniqFeeds = new ArrayList<>();
        uniqFeeds.addAll(tagFeeds);
        // removeShown gets the history and a copy of the incoming feeds, so any filtering changes
        // the copy, not info.feeds; what remains is inserted from the old item count, e.g. 7 left
        // after 20 rows go to positions 20 to 26.
        FeedBeanHelper.removeShown(allFeeds, uniqFeeds);
        int size = uniqFeeds.size();

        if (size > 0) {
            int start = getDataItemCount();
			watchesPagerManager.addFeeds(this.tagName, uniqFeeds);
            allFeeds.addAll(uniqFeeds);
            displayList.addAll(uniqFeeds);
            notifyItemRangeInserted(start, size);
        }
    }

    @Override
    public void onBindDataViewHolder(FeedViewHolder viewHolder, int index) {
        View view = viewHolder.itemView;

        Object info = displayList.get(index);
        // This is the combined type, so forwarded feeds with a non-negative base type reach the
        // final branch.
        int viewType = getDataItemViewType(index);

        if (info instanceof BaseFeed) {

            if (viewType == 0) {

                if (viewHolder instanceof FocusFeedGridViewHolder) {
                    FocusFeedGridViewHolder holder = (FocusFeedGridViewHolder) viewHolder;

                    if (info instanceof BaseFocusFeed) {
                        holder.bindFeed((BaseFocusFeed) info, listener);
                    }
                }
            } else {
                if (viewType == -1) {
                        ((LinearPublishView) view).setFeed((PublishFeed)info);
                }
                else if (viewType == -2) {
                    ((LinearTitleView) view).setTitle((TitleFeed)info);
                    // Title rows keep their top and right padding but get zero left padding and
                    // the fixed bottom padding.
                    view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), itemBottomPadding);
                } else if (viewType == 19) {
                    // 该类型不在此绑定
                } else {
                    // Row state is looked up by position, and every feed bound here has fromWhere
                    // set.
                    LinearFeedState state = feedStateManager.getState(index);
                    BaseFeed feed = (BaseFeed) info;
                    feed.fromWhere="focus";
                    AdapterUtils.bindFeedWithState(feed, viewHolder, index, state, showConfig);
                }
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads a full bind runs; an Integer payload, such as emptyPayload from
        // updateVote, only rebinds the vote after unwrapping a forwarded feed, and needs the
        // holder's view to be a LinearVoteView.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        Object payload = payloads.get(0);

        if (payload instanceof Integer) {
            Object data = displayList.get(position);
            if (data instanceof BaseFeed) {
                BaseFeed item2 = (BaseFeed) data;
                if (item2 instanceof ForwardFeed) {
                    item2 = ((ForwardFeed) item2).getRealFeed();
                }
                ((LinearVoteView) holder.itemView).bindVote((VoteFeed) item2);
            }
        }
    }

    @Override
    public void onItemViewAppear(View v) {
        // Horizontal row items report on the row channel, not on tagName.
        displayStatisticRouter.onViewAppear("horizon_tag",v);
    }

    public void updateVote(VoteResult result) {
        // Only the first row whose relateid equals the vote id is updated; that feed, or the real
        // feed inside a forward, must be a VoteFeed. Voting is then closed for it and the row is
        // refreshed with the vote payload.
        int count = getDataItemCount();
        for (int i = 0; i < count; i++) {
            Object data = displayList.get(i);
            if (data instanceof BaseFeed) {
                BaseFeed tmp = (BaseFeed) data;
                if (TextUtils.equals(result.getVoteid(), tmp.relateid)) {
                    VoteFeed feed = null;
                    if (tmp instanceof ForwardFeed) {
                        feed = (VoteFeed) ((ForwardFeed) tmp).getRealFeed();
                    } else {
                        feed = (VoteFeed) tmp;
                    }

                    feed.setOptions(result.getOptions());
                    feed.setPeople(result.getPeople());
                    feed.setCanvote(false);
                    notifyItemChanged(i, emptyPayload);
                    break;
                }
            }
        }
    }

    public void addRecommendFollow(RecommendFollowFeed feed) {
        // Appended after everything currently shown and not recorded in allFeeds.
        displayList.add(feed);
        notifyDataSetChanged();
    }

    public void setPublishListener(AdapterPublishListener publishListener) {
        this.publishListener = publishListener;
    }

    public interface AdapterPublishListener {
        void onPublishSuccess(boolean notifyFollow);

        void onPublishProgress(int percent);
    }

    /**
     * 删除刚发布的视频回调
     */
    private LinearPublishView.DeletePublishListener deletePublishListener = new LinearPublishView.DeletePublishListener() {
        @Override
        public void onDelete(String pubId){
            removePublishFeedById(pubId);
        }
    };

    /**
     * Holder for type-0 rows that draws a live focus feed through a grid view holder.
     */
    class FocusFeedGridViewHolder extends FeedViewHolder {


        private FeedGridViewHolder gridViewHolder;

        private BaseFocusFeed focusFeed;

        private Listener listener;

        FocusFeedGridViewHolder(ConstraintLayout view) {
            super(view);

            // The click handler reads listener and focusFeed when tapped, so it acts on the most
            // recently bound feed; before the first bind the listener is null and taps do nothing.
            gridViewHolder = FeedGridViewHolderKt.createFeedGridViewHolder(view, false, tagType, builder -> {
                builder.onClick(v -> {
                    if (listener != null) {
                        listener.onFeedClick(focusFeed, v);
                    }
                    return null;
                });
                return null;
            });

        }

        public void bindFeed(BaseFocusFeed focusFeed, Listener listener) {
            this.listener = listener;
            this.focusFeed = focusFeed;
            // Requires the feed to be a LiveFeed; it is turned into a grid view model, and watch
            // count and location are shown according to the focus show config.
            FeedGridViewHolder.FeedGridViewModel gridViewModel = StaggeredViewHoldersKt.toFeedGridViewModel(GetStaggeredLivesUseCaseKt.toBaseFeedItem((LiveFeed) focusFeed), false, 2);
            gridViewHolder.bind(gridViewModel);
            StaggeredFeedAdapterKt.showWatches(gridViewHolder.getWatchesView(), ShowConfig.FOCUS_SHOWCONFIG);
            StaggeredFeedAdapterKt.showLocation(gridViewHolder.getLocationView(), ShowConfig.FOCUS_SHOWCONFIG);
        }

    }

    /**
     * The one callback type the host implements, covering recommend-follow, linear feed and tag
     * banner events.
     */
    public interface Listener extends RecommendFollowView.Listener, LinearFeedListener, TagsBannerView.Listener {

    }


}
