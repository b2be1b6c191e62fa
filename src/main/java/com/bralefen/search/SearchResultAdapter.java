/*
 * Turns one search response into a single flat list of rows for a ListView. The rows are section
 * titles, result rows for public rooms, users, lives, replays and topics, and "more" rows, each
 * tagged with a numeric item type that doubles as its view type. updateResults builds the rows and
 * the per-section lists, and getView inflates a row and fills a ViewHolder by type. The click
 * listeners read the holder back from the clicked view's tag to open the matching screen and send
 * a click report to the search trace URL. The keyword field ties these together: responses for
 * another keyword are dropped, and every report carries it.
 */
package com.bralefen.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AnchorProomBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.jump.JumpActivityUtils;
import com.bralefen.lite.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.replay.ReplayActivity;
import com.bralefen.search.bean.SearchResultBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.GoldBorderRoundedView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Item types used in items: 1 section title, 2 user, 3 more users, 6 public room, 7 more public
 * rooms, 8 live, 9 more lives, 10 replay, 11 more replays, 12 topic, 13 more topics.
 */
public class SearchResultAdapter extends BaseAdapter {
    /**
     * Per-section source lists, filled alongside items. The "more" rows hand lives and replays
     * whole to the activity, and updateFollowState walks users.
     */
    private List<AnchorProomBean> publicRooms = new ArrayList();
    private List<AuchorBean> users = new ArrayList();
    private List<String> topics = new ArrayList();
    private List<BaseFocusFeed> lives = new ArrayList();
    private List<BaseFocusFeed> replays = new ArrayList();
    /**
     * Keyword of the results on screen, set by resetWithKeyword or by the first updateResults and
     * sent with each click report.
     */
    private String keyword;
    /**
     * Flat row list read by getCount, getItem and getView; a ListView position is an index here.
     */
    private ArrayList<SearchResultBean> items = new ArrayList();
    /**
     * Index in items where the latest batch of each section's result rows began; getOffset
     * subtracts it to give a row's place within its section. For example, page "0" with two public
     * rooms puts the title at 0, sets publicRoomStart to 1, and places the rooms at 1 and 2.
     */
    private int publicRoomStart;
    private int userStart;
    private int topicStart;
    private int liveStart;
    private int replayStart;

    public SearchResultAdapter(SearchActivity context) {
        new WeakReference(context);
    }


    /**
     * Opens the full user list in the hosting activity, and does nothing when the row's context is
     * not a SearchActivity.
     */
    private View.OnClickListener anotherListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventAgentWrapper.onEvent(v.getContext(), "seach_another_click");
            if (v.getContext() instanceof SearchActivity) {
                ((SearchActivity) v.getContext()).showMoreUsers();
            }
        }
    };

    private View.OnClickListener liveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventAgentWrapper.onEvent(v.getContext(), "seach_playback_click");
            // The holder comes from the row tag set in getView; a view with no tag gives null and
            // the click is ignored.
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder != null) {
                SearchResultBean bean = holder.bean;
                if (bean != null && bean.lives != null) {
                    BaseFeed baseVideo = bean.lives;
                    // Type 1 marks a live feed, which makes the LiveFeed cast hold; other types do
                    // nothing.
                    if (baseVideo.type == 1) {
                        LiveFeed liveVideo = (LiveFeed) baseVideo;
                        // VR lives are not opened here: a toast is shown instead, but the click is
                        // still reported below.
                        if (liveVideo.isVR()) {
                            ToastUtils.showToast(v.getContext(), StringUtils.getString(R.string.bgl));
                        } else {
                            // Posts a MinisizeWatchInfo of type 0 on the event bus before the
                            // watch screen is started with source "search".
                            MinisizeWatchInfo info = new MinisizeWatchInfo();
                            info.setType(0);
                            EventBusManager.getInstance().getBus().post(info);
                            Intent intent = ActivityJumpUtils.createWatchIntent(v.getContext(), liveVideo, "search", 0, "", 0);
                            v.getContext().startActivity(intent);
                        }
                        //上报直播点击
                        reportSearchClick(keyword, "live", holder.getOffset(), liveVideo.title, liveVideo.relateid);
                    }
                }
            }
        }
    };

    private View.OnClickListener replayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventAgentWrapper.onEvent(v.getContext(), "seach_playback_click");
            // Same tag lookup as live rows. Type 2 marks a replay and makes the ReplayFeed cast
            // hold, and the report goes out with type "live", as live clicks do.
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder != null) {
                SearchResultBean bean = holder.bean;
                if (bean != null && bean.replay != null) {
                    BaseFeed baseVideo = bean.replay;
                    if (baseVideo.type == 2) {
                        ReplayFeed replayVideo = (ReplayFeed) baseVideo;
                        ReplayActivity.start(v.getContext(), replayVideo, "");
                        //上报直播点击
                        reportSearchClick(keyword, "live", holder.getOffset(), replayVideo.title, replayVideo.relateid);
                    }
                }
            }
        }
    };

    private View.OnClickListener followClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EventAgentWrapper.onEvent(v.getContext(), "seach_follow_click");
            // This tag is the one bindUser sets on the follow button itself, not on the row.
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                return;
            }
            SearchResultBean bean = holder.bean;
            if (bean == null) {
                return;
            }
            AuchorBean aut = bean.auchor;
            // Signed-out users are sent to login, which casts the context to Activity; no follow
            // request and no report happen then.
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity((Activity) v.getContext());
            } else if (aut != null) {
                // Only sends the follow or unfollow request; the bean's followed flag and follower
                // count change only when updateFollowState is called.
                if (aut.followed) {
                    UserNetHelper.unfollow(aut.uid);
                } else {
                    UserNetHelper.follow(aut.uid, "0");
                }
                //上报关注
                reportSearchClick(keyword, "user", holder.getOffset(), aut.getVerifiedName(), aut.getUid());
            }
        }
    };

    private View.OnClickListener anchorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventAgentWrapper.onEvent(v.getContext(), "seach_anchor_click");
            // A click on a user row opens that user's personal page and reports it with type
            // "user" and the row's section offset.
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                return;
            }
            SearchResultBean bean = holder.bean;
            if (bean == null) {
                return;
            }
            AuchorBean aut = bean.auchor;
            if (aut != null) {
                PersonalActivity.start(v.getContext(), aut.uid, "", 0);
                //上报点击
                reportSearchClick(keyword, "user", holder.getOffset(), aut.getVerifiedName(), aut.getUid());
            }
        }
    };

    private View.OnClickListener publicRoomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventAgentWrapper.onEvent(v.getContext(), "publicroom_search_click");
            // The network is checked before anything else, so offline taps show a toast even on
            // rows without data.
            if (!HttpUtilsLite.isNetworkAvailable(v.getContext())) {
                ToastUtils.showToast(v.getContext(), StringUtils.getString(R.string.atm));
                return;
            }

            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                return;
            }
            SearchResultBean bean = holder.bean;
            if (bean == null) {
                return;
            }
            final AnchorProomBean pRoom = bean.publicRoom;
            if (pRoom != null) {
                String liveId = pRoom.liveid;

                // Rooms without a live id are ignored; the section offset is passed on as the
                // position.
                if (!TextUtils.isEmpty(liveId)) {
                    ActivityJumpUtils.gotoPublicLivingRoom(v.getContext(), liveId, holder.getOffset());
                }
            }
        }
    };


    private View.OnClickListener topicClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EventAgentWrapper.onEvent(v.getContext(), "topic_click");
            if (!HttpUtilsLite.isNetworkAvailable(v.getContext())) {
                ToastUtils.showToast(v.getContext(), StringUtils.getString(R.string.atm));
                return;
            }

            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                return;
            }
            SearchResultBean bean = holder.bean;
            if (bean == null) {
                return;
            }
            String topic = bean.topic;
            // substring(1) drops the first character before the jump, and the emptiness check
            // keeps it from throwing. For example, "Xabc" opens topic "abc", and a one-character
            // topic opens an empty name.
            if (topic != null && !TextUtils.isEmpty(topic)) {
                String topicName = topic.substring(1);
                JumpActivityUtils.jumpToTopic(v.getContext(), topicName);
            }
        }
    };

    private View.OnClickListener publicRoomMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows every public room in the activity, under its own event name.
            EventAgentWrapper.onEvent(v.getContext(), "publicroom_search_click_more");
            if (v.getContext() instanceof SearchActivity) {
                ((SearchActivity) v.getContext()).showMorePublicRooms();
            }
        }
    };

    private View.OnClickListener moreTopicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the other "more" rows, this one logs no event.
            if (v.getContext() instanceof SearchActivity) {
                ((SearchActivity) v.getContext()).showMoreTopics();
            }
        }
    };
    /**
     * These pass the adapter's own lives and replays lists, so the activity gets everything loaded
     * so far for this keyword.
     */
    private View.OnClickListener liveMoreListener = v -> showMoreLives(v);
    private View.OnClickListener replayMoreListener = v -> showMoreReplays(v);


    private void showMoreLives(View v){
        // Logs the same event name as the public room "more" row.
        EventAgentWrapper.onEvent(v.getContext(), "publicroom_search_click_more");
        if (v.getContext() instanceof SearchActivity) {
            ((SearchActivity) v.getContext()).showMoreLives(lives);
        }
    }

    private void showMoreReplays(View v){
        EventAgentWrapper.onEvent(v.getContext(), "publicroom_search_click_more");
        if (v.getContext() instanceof SearchActivity) {
            ((SearchActivity) v.getContext()).showMoreReplays(replays);
        }
    }


    /**
     * Sends one GET request to the search trace URL with the keyword, row type, section offset and
     * title; the offset is -1 for rows outside a section. resid is added only when relateId is
     * non-empty, and no response is handled here.
     */
    private void reportSearchClick(String keyword, String type, int offset, String title, String relateId) {
        HttpRequest request = new ModelRequest<>(HttpConstant.SEARCH.traceUrl, null);
        request.addGetParameter("keyword", keyword);
        request.addGetParameter("type", type);
        request.addGetParameter("position", String.valueOf(offset));
        request.addGetParameter("content", title);
        if (!TextUtils.isEmpty(relateId))
            request.addGetParameter("resid", relateId);

        HttpClient.send(request);
    }

    /**
     * Section title rows have type 1 and carry only their text.
     */
    private void addTitleItem(String title) {
        SearchResultBean bean = new SearchResultBean();
        bean.itemType = 1;
        bean.title = title;
        items.add(bean);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Starts a new search: it stores the keyword and empties items, publicRooms and users. topics,
     * lives and replays keep their contents until updateResults receives page "0".
     */
    public void resetWithKeyword(String keyword) {
        this.keyword = keyword;
        publicRooms.clear();
        users.clear();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * infoAll must be non-null, since its fields are read without a check. pageKey "0" marks a
     * first page, which rebuilds every list and adds title and "more" rows; any other page appends
     * result rows only, under the sections already shown.
     */
    public void updateResults(SearchInfoAll infoAll, String keyword, String pageKey) {
        // With no keyword yet, the incoming one is adopted, so the first response decides which
        // keyword later pages must match.
        if (TextUtils.isEmpty(this.keyword)) {
            resetWithKeyword(keyword);
        }

        // A null keyword or one that differs from the current one marks a stale response; the list
        // is only redrawn and nothing is added.
        if (keyword == null || !keyword.equals(this.keyword)) {
            notifyDataSetChanged();
            return;
        }

        if ("0".equals(pageKey)) {
            items.clear();
            users.clear();
            publicRooms.clear();
            topics.clear();
            lives.clear();
            replays.clear();
        }

        // Sections are appended in a fixed order: public rooms, users, lives, replays, topics. A
        // section whose list is null or empty is skipped, and its start index keeps its previous
        // value.
        if (infoAll.publicroom != null && Utils.isNotEmpty(infoAll.publicroom.publicrooms)) {
            List<AnchorProomBean> list = infoAll.publicroom.publicrooms;
            if ("0".equals(pageKey)) {
                String s = StringUtils.getString(R.string.au_);
                addTitleItem(s);
            }

            // Taken after the title row, so the first room gets offset 0.
            publicRoomStart = items.size();
            for (int i = 0; i < list.size(); i++) {
                AnchorProomBean bean = list.get(i);
                SearchResultBean item = new SearchResultBean();
                item.itemType = 6;
                item.publicRoom = bean;
                items.add(item);

            }
            // The "more" row is added only on the first page, and only when the server flags more
            // rooms.
            if ("0".equals(pageKey) && infoAll.publicroom.more) {
                SearchResultBean item = new SearchResultBean();
                item.itemType = 7;
                items.add(item);
            }
            publicRooms.addAll(list);
        }

        if (infoAll.user != null && Utils.isNotEmpty(infoAll.user.users)) {
            List<AuchorBean> list = infoAll.user.users;
            if ("0".equals(pageKey)) {
                String s = StringUtils.getString(R.string.cf1);
                addTitleItem(s);
            }
            // Example: a page "0" with two rooms has its more row at 3, so the user title is 4 and
            // userStart is 5; the user at position 6 then reports offset 1.
            userStart = items.size();
            for (int i = 0; i < list.size(); i++) {
                AuchorBean bean = list.get(i);
                SearchResultBean item = new SearchResultBean();
                item.itemType = 2;
                item.auchor = bean;
                items.add(item);
            }
            if ("0".equals(pageKey) && infoAll.user.more) {
                SearchResultBean item = new SearchResultBean();
                item.itemType = 3;
                items.add(item);
            }
            users.addAll(list);
        }

        // Lives and replays sit directly on infoAll and use their own flags, moreLive and
        // morereplay.
        if (Utils.isNotEmpty(infoAll.lives)) {
            List<BaseFocusFeed> list = infoAll.lives;
            if ("0".equals(pageKey)) {
                String s = StringUtils.getString(R.string.are);
                addTitleItem(s);
            }
            liveStart = items.size();
            for (int i = 0; i < list.size(); i++) {
                BaseFocusFeed bean = list.get(i);
                SearchResultBean item = new SearchResultBean();
                item.itemType = 8;
                item.lives = bean;
                items.add(item);

            }

            if ("0".equals(pageKey) && infoAll.moreLive) {
                SearchResultBean item = new SearchResultBean();
                item.itemType = 9;
                items.add(item);
            }

            lives.addAll(list);
        }

        if (Utils.isNotEmpty(infoAll.replays)) {
            List<BaseFocusFeed> list = infoAll.replays;
            if ("0".equals(pageKey)) {
                String s = StringUtils.getString(R.string.bnb);
                addTitleItem(s);
            }
            replayStart = items.size();
            for (int i = 0; i < list.size(); i++) {
                BaseFocusFeed bean = list.get(i);
                SearchResultBean item = new SearchResultBean();
                item.itemType = 10;
                item.replay = bean;
                items.add(item);

            }

            if ("0".equals(pageKey) && infoAll.morereplay) {
                SearchResultBean item = new SearchResultBean();
                item.itemType = 11;
                items.add(item);
            }

            replays.addAll(list);
        }

        // Topics are appended last in each call, after every other section of that batch.
        if (Utils.isNotEmpty(infoAll.topics)) {
            List<String> list = infoAll.topics;
            if ("0".equals(pageKey)) {
                String s = StringUtils.getString(R.string.cdf);
                addTitleItem(s);
            }

            topicStart = items.size();
            for (int i = 0; i < list.size(); i++) {
                String bean = list.get(i);
                SearchResultBean item = new SearchResultBean();
                item.itemType = 12;
                item.topic = bean;
                items.add(item);

            }
            if ("0".equals(pageKey) && infoAll.moreTopic) {
                SearchResultBean item = new SearchResultBean();
                item.itemType = 13;
                items.add(item);
            }

            topics.addAll(list);
        }
        // One redraw covers the whole batch.
        notifyDataSetChanged();
    }

    public void checkKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (!keyword.equals(this.keyword)) {
            return;
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than the largest itemType, 13, because ListView expects view types below
        // this count.
        return 14;
    }

    /**
     * The type is the bean's itemType; a position outside the list gives 8, the live row type.
     */
    @Override
    public int getItemViewType(int position) {
        SearchResultBean bean = getItem(position);
        if (bean != null) {
            return bean.itemType;
        }
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int itemType = getItemViewType(position);
        View view = convertView;
        ViewHolder holder = null;
        // A recycled view already holds its holder in the tag. ListView only passes a convertView
        // of the same view type, so the stored holder matches its layout.
        if (convertView == null) {
            // Live and replay rows share one layout, and all five "more" rows share another; the
            // bind step decides what each shows. A type outside this switch leaves view null.
            switch (itemType) {

                case 2: // user
                    view = View.inflate(parent.getContext(), R.layout.abj, null);
                    break;
                case 6: // public room
                    view = View.inflate(parent.getContext(), R.layout.abg, null);
                    break;
                case 1: // section title
                    view = View.inflate(parent.getContext(), R.layout.abh, null);
                    break;
                case 12: // topic
                    view = View.inflate(parent.getContext(), R.layout.abi, null);
                    break;
                case 8: // live
                    view = View.inflate(parent.getContext(), R.layout.abk, null);
                    break;
                case 10: // replay
                    view = View.inflate(parent.getContext(), R.layout.abk, null);
                    break;
                case 3: // more users
                    view = View.inflate(parent.getContext(), R.layout.abf, null);
                    break;
                case 7: // more public rooms
                    view = View.inflate(parent.getContext(), R.layout.abf, null);
                    break;
                case 9: // more lives
                    view = View.inflate(parent.getContext(), R.layout.abf, null);
                    break;
                case 11: // more replays
                    view = View.inflate(parent.getContext(), R.layout.abf, null);
                    break;
                case 13: // more topics
                    view = View.inflate(parent.getContext(), R.layout.abf, null);
                    break;

            }
            // The holder is kept as the row tag, which is where the row click listeners read it
            // from.
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }
        SearchResultBean bean = items.get(position);
        if (bean != null) {
            // bind runs first so that getOffset and the listeners see this row's bean and
            // position.
            holder.bind(bean, position);
            switch (itemType) {

                case 2:
                    holder.bindUser();
                    break;
                case 6:
                    holder.bindPublicRoom();
                    break;
                case 1:
                    holder.bindTitle();
                    break;
                case 12:
                    holder.bindTopic();
                    break;
                case 8:
                    // The section list is passed only for the null check inside bindVideo.
                    holder.bindVideo(1, lives);
                    break;
                case 10:
                    holder.bindVideo(2, replays);
                    break;
                case 3:
                    holder.bindAnother();
                    break;
                case 7:
                    holder.bindPublicRoomMore();
                    break;
                case 9:
                    holder.bindMoreLives();

                    break;
                case 11:
                    holder.bindMoreReplays();

                    break;
                case 13:
                    holder.bindMoreTopics();
                    break;
            }
        }
        return view;
    }

    /**
     * Walks users and changes only beans whose uid matches and whose followed flag differs, so a
     * repeated call with the same state does nothing. Example: with followers 10 and followed
     * false, a call with true gives 11. The rows hold these same bean objects, so the redraw shows
     * the new state.
     */
    public void updateFollowState(String uid, boolean followed) {
        Iterator<AuchorBean> iterator = users.iterator();
        while (iterator.hasNext()) {
            AuchorBean auchor = iterator.next();
            if ((auchor != null) && TextUtils.equals(auchor.uid, uid) && (auchor.followed != followed)) {
                auchor.followed = followed;
                if (followed) {
                    auchor.followers++;
                } else {
                    auchor.followers--;
                }

                // Redraws once for each matching user.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public SearchResultBean getItem(int position) {
        // Returns null outside 0 to size minus one instead of throwing.
        if ((items != null) && (position >= 0) && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Each getter returns the adapter's own list, so later updates show through and changes made
     * by the caller reach the adapter.
     */
    public List<AnchorProomBean> getPublicRooms() {
        return publicRooms;
    }

    public List<String> getTopics() {
        return topics;
    }

    public List<AuchorBean> getUsers() {
        return users;
    }


    /**
     * Caches the views of one row. The constructor looks up every id in whatever layout it gets,
     * so views absent from that layout stay null, and each bind method touches only the views its
     * row type has.
     */
    private class ViewHolder {
        public View itemView;
        public TextView hintView;
        public TextView titleView;//标题
        private TextView topicView;
        private GoldBorderRoundedView avatarView;//头像
        private TextView nameView;//名称
        private TextView followInfoView;
        private TextView descriptionView;
        private ImageView followButton;

        private GoldBorderRoundedView roomAvatarView;//头像

        private TextView roomNameView;
        private TextView roomWatchesView;//观众


        private SimpleDraweeView coverView;//封面图
        private TextView statusView;//标识 VR  隐私
        private TextView durationView;//直播时长 xx:xx
        private TextView contentTitleView;//title
        private TextView authorView;
        private TextView timeView;//time ago
        private RelativeLayout liveInfoLayout;
        private RelativeLayout replayInfoLayout;

        private TextView heatView;
        private TextView livePraisesView;//点赞
        private TextView watchesView;//观看
        private TextView replayPraisesView;//点赞
        public SearchResultBean bean;
        public int position;

        // position of the item within its own section, or -1
        public int getOffset(){
            // Title and "more" rows have no section, so they fall through to -1.
            if(bean!=null){
                int itemType=bean.itemType;
                switch (itemType) {
                    case 2:
                        return this.position- userStart;

                    case 12:
                        return this.position- topicStart;

                    case 8:
                        return this.position- liveStart;
                    case 10:
                        return this.position- replayStart;

                    case 6:
                        return this.position- publicRoomStart;

                }
            }
            return -1;
        }

        /**
         * Must run before any other bind method and before any click, because they all read bean
         * and position.
         */
        public void bind(SearchResultBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        /**
         * The five "more" rows differ only in their click listener; all show the same hint text.
         */
        public void bindMoreLives() {
            itemView.setOnClickListener(liveMoreListener);
            hintView.setText(StringUtils.getString(R.string.c1e));
        }

        public void bindPublicRoomMore() {
            itemView.setOnClickListener(publicRoomMoreListener);
            hintView.setText(StringUtils.getString(R.string.c1e));
        }

        public void bindMoreReplays() {
            itemView.setOnClickListener(replayMoreListener);
            hintView.setText(StringUtils.getString(R.string.c1e));
        }

        public void bindMoreTopics() {
            itemView.setOnClickListener(moreTopicListener);
            hintView.setText(StringUtils.getString(R.string.c1e));
        }

        public void bindAnother() {
            itemView.setOnClickListener(anotherListener);
            hintView.setText(StringUtils.getString(R.string.c1e));
        }

        /**
         * A row without data is hidden rather than removed, so positions and offsets stay
         * unchanged.
         */
        public void bindPublicRoom() {
            final AnchorProomBean pRoom = bean.publicRoom;
            if (pRoom == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            roomAvatarView.showAvatar(null, pRoom.avatar, 0, 0);

            roomNameView.setText(pRoom.prname);
            // The watch count is shown after a label string, formatted by NumberUtils.
            roomWatchesView.setText(itemView.getContext().getString(R.string.c1k) + NumberUtils.formatCount(pRoom.watches));
            itemView.setOnClickListener(publicRoomClickListener);

        }

        /**
         * The null check lets this run on a layout that has no title view.
         */
        public void bindTitle() {
            if (titleView != null) {
                titleView.setText(bean.title);
            }
        }

        public void bindTopic() {
            String topic = bean.topic;
            if (topic == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            topicView.setText(topic);
            itemView.setOnClickListener(topicClickListener);
        }

        void bindUser() {
            AuchorBean bean = this.bean.auchor;
            if (bean == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            avatarView.showAvatar(bean, null, 0, 0);

            nameView.setText(bean.getVerifiedName());
            descriptionView.setText(bean.getVerifiedDes());
            followInfoView.setText(StringUtils.getString(R.string.c13, bean.followers, bean.praises));
            // The follow button is enabled only for a user not yet followed who is not the
            // signed-in user. Otherwise it is disabled and shows the other icon.
            if (!bean.followed) {
                followButton.setEnabled(true);
                followButton.setImageResource(R.drawable.nr);
            } else {
                followButton.setEnabled(false);
                followButton.setImageResource(R.drawable.bzs);
            }

            if (TextUtils.equals(UserUtilsLite.getUserId(), bean.uid)) {
                followButton.setEnabled(false);
                followButton.setImageResource(R.drawable.bzs);
            }

            // The holder goes on the button too, because followClickListener reads its tag from
            // the button.
            followButton.setTag(this);
            followButton.setOnClickListener(followClickListener);

            itemView.setOnClickListener(anchorClickListener);

        }

        /**
         * Bounds must be set before setCompoundDrawables, which draws at those bounds: a 12dp
         * square icon with 4dp padding.
         */
        private void setDrawableLeft(TextView view, int resId) {
            Drawable drawable = BaseApplication.getContext().getResources().getDrawable(resId);
            drawable.setBounds(0, 0, DensityUtil.dip2px(12.0F), DensityUtil.dip2px(12.0F));
            view.setCompoundDrawables(drawable, null, null, null);
            view.setCompoundDrawablePadding(DensityUtil.dip2px(4.0F));
        }

        /**
         * Type 1 binds bean.lives as a live row, type 2 binds bean.replay as a replay row, and any
         * other type hides the row. A row without a feed, without an author or with a null section
         * list is hidden.
         */
        public void bindVideo(int type, List<BaseFocusFeed> videos) {
            if (type == 1) {
                // The listener is set before the data check, so hidden rows keep it too.
                itemView.setOnClickListener(liveClickListener);

                BaseFocusFeed video = bean.lives;
                if (video == null || video.author == null || videos == null) {
                    itemView.setVisibility(View.GONE);
                    return;
                }
                LiveFeed liveVideo = (LiveFeed) video;
                itemView.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadImage(coverView, liveVideo.image, "feed");
                // Live rows show the status badge and the live info block, and replay rows show
                // the duration and the replay block instead. Each branch sets all four
                // visibilities to undo the previous state of a recycled view.
                statusView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.GONE);
                liveInfoLayout.setVisibility(View.VISIBLE);
                replayInfoLayout.setVisibility(View.GONE);

                heatView.setText(liveVideo.current_heat + "人气");

                setDrawableLeft(livePraisesView, R.drawable.c1m);
                livePraisesView.setText(liveVideo.praises + "");

                // Badge priority: VR first, then private, then the default live label.
                if (liveVideo.isVR()) {
                    statusView.setText("VR");
                } else if (liveVideo.isPrivacy()) {
                    statusView.setText(StringUtils.getString(R.string.c1l));
                } else {
                    statusView.setText(StringUtils.getString(R.string.auk));
                }


                contentTitleView.setText(liveVideo.title);
                if (liveVideo.author != null) {
                    authorView.setText("@ " + liveVideo.author.getVerifiedName());
                }
                timeView.setText(TimeUtils.formatTimeAgo(liveVideo.publishtime));

            } else if (type == 2) {
                itemView.setOnClickListener(replayClickListener);
                BaseFocusFeed video = bean.replay;
                if (video == null || video.author == null || videos == null) {
                    itemView.setVisibility(View.GONE);
                    return;
                }
                ReplayFeed liveVideo = (ReplayFeed) video;
                itemView.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadImage(coverView, liveVideo.image, "feed");

                statusView.setVisibility(View.GONE);
                durationView.setVisibility(View.VISIBLE);
                liveInfoLayout.setVisibility(View.GONE);
                replayInfoLayout.setVisibility(View.VISIBLE);

                setDrawableLeft(watchesView, R.drawable.c1n);

                watchesView.setText(liveVideo.watches + "观看");
                setDrawableLeft(replayPraisesView, R.drawable.c1m);

                replayPraisesView.setText(liveVideo.praises + "赞");

                // formatDuration can throw NumberFormatException on a bad duration; the row then
                // shows "-".
                try {
                    durationView.setText(TimeUtils.formatDuration(liveVideo.duration));
                } catch (NumberFormatException e) {
                    durationView.setText("-");
                }

                // An empty title falls back to the author's name followed by a fixed suffix.
                contentTitleView.setText(TextUtils.isEmpty(liveVideo.title) ? liveVideo.author.getVerifiedName() + "的直播" : liveVideo.title);
                authorView.setText(liveVideo.author.getVerifiedName());
                // Replays use formatShowTime, while lives use formatTimeAgo.
                timeView.setText(TimeUtils.formatShowTime(liveVideo.publishtime));

            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        /**
         * view is null when getView met a type it has no layout for, and then no lookups happen.
         */
        public ViewHolder(View view) {
            itemView = view;
            if (view != null) {
                titleView = view.findViewById(R.id.cye);
                hintView = view.findViewById(R.id.cy9);
                coverView = view.findViewById(R.id.cze);
                statusView = view.findViewById(R.id.cz9);
                durationView = view.findViewById(R.id.czb);
                contentTitleView = view.findViewById(R.id.czg);
                authorView = view.findViewById(R.id.cz7);
                timeView = view.findViewById(R.id.czf);

                liveInfoLayout = view.findViewById(R.id.cuv);
                replayInfoLayout = view.findViewById(R.id.cuw);

                heatView = view.findViewById(R.id.cz_);
                livePraisesView = view.findViewById(R.id.cz8);
                watchesView = view.findViewById(R.id.czc);
                replayPraisesView = view.findViewById(R.id.cza);
                avatarView = view.findViewById(R.id.cyi);
                nameView = view.findViewById(R.id.cyk);
                descriptionView = view.findViewById(R.id.cyg);
                followInfoView = view.findViewById(R.id.cyh);
                followButton = view.findViewById(R.id.am9);
                roomAvatarView = view.findViewById(R.id.cya);
                roomNameView = view.findViewById(R.id.cy_);
                roomWatchesView = view.findViewById(R.id.cyc);
                topicView = view.findViewById(R.id.cyf);

            }
        }
    }


}
