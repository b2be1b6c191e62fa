/*
 * A full-screen dialog anchored to the right that pages through recommended live lists: an
 * optional channel page built from a DispatchChannelInfo, then a guess-like page, with a tab strip
 * when both exist and a plain title otherwise. Feed taps are refused with a toast while
 * StateGetListener reports busy; otherwise they navigate, record a statistics event and slide the
 * content out before dismissing. dismiss does nothing while that slide runs. Every touch sets
 * userTouched for hasUserInteracted, loadOnce starts a single prefetch for liveId, and show can
 * briefly point at the channel page for up to three channels stored in preferences.
 */
package com.bralefen.live.guesslike;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.astuetz.PagerSlidingTabStripEx2;
import com.bralefen.base.CustomBaseDialog;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.GuessLikeParams;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.WatchesListLoadMoreManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.home.channels.hot.HotFeedParams;
import com.bralefen.lite.R;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.ConfigFeedsKt;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.view.IndicatorLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LiveGusseDialog extends CustomBaseDialog {

    public static final String TAG = LiveGusseDialog.class.getSimpleName();
    protected ViewPager2 viewPager;
    private TextView titleView;
    private TouchAwareRelativeLayout touchLayout;
    private View contentView;
    private View maskView;
    private float touchDownX;
    /**
     * Set by the layout and mask touch listeners and never reset after construction.
     */
    private boolean userTouched;
    protected PagerSlidingTabStripEx2 tabStrip;
    private View closeView;

    public void setStateGetListener(StateGetListener stateGetListener) {
        this.stateGetListener = stateGetListener;
    }

    /**
     * Cleared in dismiss, so after dismissal the busy checks treat the room as not busy.
     */
    private StateGetListener stateGetListener;

    private LiveMoreAdapter adapter;

    private String liveId;
    private boolean speechRoom;
    private DispatchChannelInfo channelInfo;

    private LiveMoreAdapter.Listener listener = new LiveMoreAdapter.Listener() {

        @Override
        public void onChannelFeedClick(@NotNull View view, @NotNull LiveMoreViewHolder.LiveChannelViewHolder.ChannelFeedClickInfo info) {
            // Both click handlers make this check first, so no navigation or dismissal happens
            // while the listener reports busy.
            if (stateGetListener != null && stateGetListener.isBusy()) {
                ToastUtils.showToast(getContext(), "连麦中不支持跳转");
                return;
            }
            // Rebuilds the channel info from the clicked item with the fixed source "livetheme"
            // and attaches the item's feeds.
            DispatchChannelInfo channelInfo = new DispatchChannelInfo(info.getName(),
                    info.getTitle(), info.getRelateId(), info.getPosition(), info.getTag(), info.getFromLiveId(),
                    info.hasMore(), "livetheme");
            channelInfo.setDispatchFeeds(info.getFeeds());
            ConfigFeedsKt.e(view.getContext(), channelInfo);
            LiveGusseDialog.this.slideOutAndDismiss();
        }

        @Override
        public void onGuessLikeTitle(String str) {
            // Every guess-like item gets the new title and the single title view is updated too;
            // the tab strip then refreshes, so its tab shows the new title cut to four characters
            // by getTabTitle.
            for (LiveMoreItem item : items) {
                if (item instanceof LiveMoreItem.LiveGuessLike) {
                    ((LiveMoreItem.LiveGuessLike) item).setTitle(str);
                    titleView.setText(str);
                }
            }
            LiveGusseDialog.this.tabStrip.notifyDataSetChanged();
        }

        @Override
        public void onGuessLikeFeedClick(@NotNull View view, int i, @NotNull LiveFeed feedInfo, String liveTag, List<? extends LiveFeed> list) {
            LivingLog.e(TAG, "onLiveClick");
            if (stateGetListener != null && stateGetListener.isBusy()) {
                ToastUtils.showToast(getContext(), "连麦中不支持跳转");
                return;
            }
            Intent intent = WatchesListActivity.WatchIntent.createIntent(view.getContext(), feedInfo, "guesslike", i, "liveguess", i);
            // Built with page size 40, matching the size the guess-like loader requests.
            HotFeedParams params = new HotFeedParams("", String.valueOf(liveTag), 0, new ArrayList<>(), 40, false);
            GuessLikeParams guessLikeParams = new GuessLikeParams(params, true, liveId);
            // The list and params are stored under "liveguess", the same key passed to
            // createIntent, before the activity starts.
            WatchesPagerManager.getInstance().putFeeds("liveguess", list);
            WatchesListLoadMoreManager.putParams("liveguess", guessLikeParams);
            getContext().startActivity(intent);
            HashMap<String, String> map = new HashMap<>();
            // Speech rooms send only the position; other rooms also send the author uid, an empty
            // string when it is missing, and the is_trump flag.
            if (speechRoom) {
                map.put("position", "" + i);
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), speechRecommendClickEvent, map);
            } else {
                map.put("position", "" + i);
                map.put("uid", TextUtils.isEmpty(feedInfo.getAuthorId()) ? "" : feedInfo.getAuthorId());
                map.put("trump", String.valueOf(feedInfo.is_trump));
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.liveRecommendClickEvent, map);
            }
            LiveGusseDialog.this.slideOutAndDismiss();
        }
    };
    /**
     * True from the start of the slide-out until it ends or is cancelled; dismiss returns early
     * while it is set.
     */
    private boolean animating = false;
    /**
     * Page order: the channel item first when channelInfo is given, then the guess-like item, so
     * index 0 is the guess-like page only when there is no channel.
     */
    private List<LiveMoreItem> items = new ArrayList<>();
    public static String liveMoreClickEvent = "liveroom_morelive_click";
    /**
     * 直播推荐列表播点击事件
     */
    public static String liveRecommendClickEvent = "liveroom_recommended_list_click";
    public static String speechMoreClickEvent = "speechroom_morerooms_click";
    public static String speechRecommendClickEvent = "speechroom_recommended_list_click";

    private void slideOutAndDismiss() {
        // A width of 0 means the view has not been laid out; then there is no animation and the
        // dialog stays open.
        if (contentView != null && contentView.getWidth() != 0) {
            // Moves the content right by its own width over 500 ms, so it ends just off screen.
            contentView.animate().translationX(contentView.getWidth()).setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The flag must be cleared before dismiss, which otherwise returns
                            // early and leaves the dialog showing.
                            animating = false;
                            dismiss();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            animating = false;
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
        }
    }

    /**
     * The flags are set before the layout is inflated, and liveId must be set before initViews
     * because the page items capture it.
     */
    public LiveGusseDialog(Context context, String liveId, DispatchChannelInfo channelInfo, LiveChannelDataLoader.ChannelLoadHelper helper) {
        super(context, R.style.gt);
        DisplayUtils.getScreenWidth();
        this.loaded = false;
        this.userTouched = false;
        setContentView(R.layout.a24);
        this.channelInfo = channelInfo;
        setLiveId(liveId);
        initViews(channelInfo, helper);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(DispatchChannelInfo channelInfo, LiveChannelDataLoader.ChannelLoadHelper helper) {
        touchLayout = (TouchAwareRelativeLayout) findViewById(R.id.a4k);
        // This dispatch hook sees every event that reaches the layout, including ones later
        // handled by children, so any touch inside the dialog counts as interaction.
        touchLayout.setListener(new TouchAwareRelativeLayout.OnDispatchTouchEvent() {
            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {
                LiveGusseDialog.this.userTouched = true;
            }
        });
        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LiveGusseDialog.this.userTouched = true;
                int action = event.getAction();
                // Action 0 stores the x position and consumes the event so the rest of the gesture
                // comes back here; 1 or 2 dismiss the dialog at once; any other value is not
                // consumed.
                if (action == 2 || action == 1) {
                    LiveGusseDialog.this.dismiss();
                    return true;
                } else if (action != 0) {
                    return false;
                } else {
                    LiveGusseDialog.this.touchDownX = event.getX();
                    return true;
                }
            }
        });
        contentView = findViewById(R.id.a4s);
        maskView = findViewById(R.id.bel);
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LiveGusseDialog.this.userTouched = true;
                // shouldBlockTouch always returns false, so the mask never consumes a touch and
                // only records the interaction.
                return maskView != null && shouldBlockTouch();
            }
        });
        closeView = findViewById(R.id.au5);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveGusseDialog.this.dismiss();
            }
        });
        viewPager = findViewById(R.id.e5b);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the pager's own touch handling in place.
                return false;
            }
        });
        if (channelInfo != null) {
            items.add(new LiveMoreItem.LiveChannel(liveId, channelInfo, channelInfo.getTitle()));
        }
        // Chosen once from the login state at construction; a later title from the loader replaces
        // it through onGuessLikeTitle.
        String title = UserUtilsLite.isLogin()?"猜你喜欢":"精彩直播";
        items.add(new LiveMoreItem.LiveGuessLike(liveId, title));
        adapter = new LiveMoreAdapter(items, listener, helper);
        viewPager.setAdapter(adapter);
        // With at most two pages, a limit of 1 keeps both pages alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(1);
        titleView = findViewById(R.id.do5);
        titleView.setText(title);
        tabStrip = findViewById(R.id.c_h);
        tabStrip.setTextColorResource(R.color.wn);
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setTabBackground(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setOnTabClickListener(new PagerSlidingTabStripEx2.OnPagerTabClickListener() {
            @Override
            public void onTabClicked(int index) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        tabStrip.setViewPager(viewPager, (i) -> getTabTitle(i));
        // With no channel page the single title replaces the tab strip, which would show only one
        // tab.
        if (isSingleGuessLike()) {
            titleView.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSingleGuessLike() {
        // True only when no channel page was added.
        return items != null && items.size() == 1 && items.get(0) instanceof LiveMoreItem.LiveGuessLike;
    }

    private CharSequence getTabTitle(int i) {
        // Out-of-range indices give an empty title instead of throwing.
        if (i < 0 || i >= items.size()) {
            return "";
        }
        String title = items.get(i).getTitle();
        // Titles longer than four characters are cut, so a six-character title shows its first
        // four; a title of exactly four characters is kept whole.
        return title.length() > 4 ? title.substring(0, 4) : title;
    }

    /**
     * Returns true only when the channel has a title, its name is not already stored and fewer
     * than three names are stored; it then appends the name. For example, stored "a,b" plus
     * channel "c" saves "a,b,c" and returns true, and any later new channel finds three entries
     * and gets false.
     */
    private boolean saveIndicatorChannel(DispatchChannelInfo feedsBean) {
        if (feedsBean == null || TextUtils.isEmpty(feedsBean.getTitle())) {
            return false;
        }
        String channelId = feedsBean.getName();
        String indicatorChannel = PreferenceManagerLite.getStringOrDefault("dispatch_channel_indicator", "");
        // An empty preference becomes an empty list; splitting "" would give one empty entry
        // instead.
        List<String> channels = Arrays.asList(indicatorChannel.length() > 0 ? indicatorChannel.split(",") : new String[0]);
        if (channels.size() < 3 && !channels.contains(channelId)) {
            // Arrays.asList gives a fixed-size list, so it is copied before adding.
            List<String> channels2 = new ArrayList<>(channels);
            channels2.add(channelId);
            indicatorChannel = StringUtils.join(channels2, ",");
            PreferenceManagerLite.putString("dispatch_channel_indicator", indicatorChannel);
            return true;
        }
        return false;
    }

    public boolean hasUserInteracted() {
        return this.userTouched;
    }

    public void updateFeeds(List<LiveFeed> newFeeds, boolean success, boolean more) {
        // Forwards to the adapter, which owns the channel page's feeds.
        adapter.updateChannelFeeds(newFeeds, success, more);
    }

    private boolean loaded;

    public void loadOnce() {
        // loaded is set only by the constructor and here, so each dialog instance prefetches at
        // most once.
        if (loaded) return;
        loaded = true;
        LiveGuessLikeDataLoader.prefetch(liveId);
    }


    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setSpeechRoom(boolean speechRoom) {
        this.speechRoom = speechRoom;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    private boolean autoShow = true;

    @Override
    protected int getDialogGravity() {
        return Gravity.RIGHT;
    }

    @Override
    protected int getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }


    @Override
    public void dismiss() {
        if (animating) return;
        super.dismiss();
        stateGetListener = null;
    }

    @Override
    protected void onStart() {
        // The window is forced to full size and right gravity with no vertical offset before the
        // base onStart runs.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributesParams = window.getAttributes();
            attributesParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributesParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributesParams.y = 0;
            attributesParams.gravity = Gravity.RIGHT;
            window.setAttributes(attributesParams);
        }
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
        IndicatorLayout indicatorLayout = findViewById(R.id.b6i);
        // The hint appears only when saveIndicatorChannel has just stored this channel, which also
        // guarantees channelInfo is non-null for the title below; it hides itself after 3000 ms.
        if (saveIndicatorChannel(channelInfo)) {
            indicatorLayout.setIndicatorOffsetAndSize(DisplayUtils.dip2px(5.0f), DisplayUtils.dip2px(9.0f));
            indicatorLayout.updateIndicator();
            indicatorLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.b6m)).setText(channelInfo.getTitle() + "主播在这里哦");
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    indicatorLayout.setVisibility(View.GONE);
                }
            }, 3000);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
        if (channelInfo != null) {
            // Recorded on every show that has a channel, keyed by channel name and current user
            // id.
            LiveGuessLikeShowManager.INSTANCE.markChannelShowed(channelInfo.getName(), UserUtilsLite.getUserId());
        }
    }

    /**
     * Always false, so the mask's touch listener never consumes events.
     */
    private boolean shouldBlockTouch() {
        return false;
    }

    public void onClick(View v) {

    }

    /**
     * Returning true from isBusy makes both feed click handlers show a toast and stay in the
     * dialog.
     */
    public interface StateGetListener {
        boolean isBusy();
    }
}
