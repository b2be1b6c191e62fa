/*
 * Routes incoming chat gifts either to the big-effect pipeline held by BigGiftWrapper or to two
 * small-gift banner views that show combo counts, and positions those views for the current
 * layout. addGift drops gifts while bigAnimEnabled is off or after destroy, normalises the gift
 * bean, then picks showEffectGift or showSmallGift. Small gifts keep a running count per key in
 * giftCountMap, then either go straight to a matching or idle banner or wait in giftInfoList and
 * giftInfoMap, which both banners share with this class. The video gift view reports playback
 * through a listener that sets videoPlaying, and banner requests for a big animation start a video
 * only while none is playing. Layout methods move the left banner by its bottom margin in the
 * legacy layout, or the container by its top margin otherwise, from flags stored by updateLayout
 * and raise/lower. Two independent gates, one per sender and one global, keep timestamps so that
 * callers can rate-limit by minutes.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.engine.logfile.LogManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomGiftListener;
import com.bralefen.embroidered.views.VideoGiftPlayView;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.GiftBroadcastListener;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.kmusic.KMusicManager;
import com.bralefen.lite.R;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.gradual.GradualRecycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 封装直播间礼物展示核心：大型礼物特效、小型礼物连击动画、视频礼物。
 * 包含礼物队列消费、限流逻辑等。
 */
public class GiftGroup {

    // ---- 布局与显示状态 ----
    private int leftMargin;
    /**
     * Bottom margin of the left banner in the legacy layout when it is not raised and no override
     * is set; read from a dimension resource in the constructor.
     */
    private int defaultBottomMargin;
    /**
     * Filled from the constructor's penaltyBottom argument and used as the raised bottom margin
     * when the layout is not compact.
     */
    private int activeBottomMargin;
    /**
     * Read from a separate dimension resource in setMarginValues and used as the bottom margin for
     * compact legacy layouts, whether raised or not.
     */
    private int penaltyBottomMargin;
    /**
     * Set by setBottomOffset; lowerBottomMargin prefers it over defaultBottomMargin only when it
     * is positive, so 0 means no override. resetBottomMargin sets it back to 0.
     */
    private int bottomMarginOverride;
    /**
     * Fixed at construction: true moves leftGiftView through its bottom margin, false moves
     * containerView through its top margin, and in that case raise/lower only record the raised
     * flag.
     */
    private boolean legacyLayout;
    /**
     * Last compact value passed to updateLayout; raise and lower both use penaltyBottomMargin
     * while it is set.
     */
    private boolean compactLayout = false;
    /**
     * Last extraOffset value passed to updateLayout; lowerBottomMargin then uses a fixed 290dp
     * bottom margin unless the layout is compact.
     */
    private boolean extraBottomOffset = false;
    /**
     * Records the last raiseBottomMargin or lowerBottomMargin call, so that resetBottomMargin and
     * updateLayout can reapply the matching position.
     */
    private boolean raised = false;
    private boolean fullScreen = false;
    private boolean proomMode = false;
    /**
     * True from the video's first frame until it completes or fails. onStart does not set it, so a
     * second request that arrives between play and the first frame still calls play.
     */
    private boolean videoPlaying = false;
    /**
     * Set by destroy; addGift, canPlayEffect and the visibility setters check it before touching
     * views.
     */
    private boolean destroyed = false;
    /**
     * Non-legacy only: 55% of the screen height, for example 2000px gives 1100. It is the base top
     * margin for non-compact layouts, with fixed dp amounts subtracted for the raised or offset
     * states.
     */
    private int upperOffset;
    /**
     * Non-legacy only: 45% of the screen width, for example 1080px gives 486. It is the top margin
     * for compact layouts.
     */
    private int lowerOffset;
    /**
     * Subtracted from the parent height when updateRecycleHeight sizes the list.
     */
    private int bottomGap;

    // ---- 原子状态标志 ----
    public AtomicBoolean bigAnimEnabled = new AtomicBoolean();
    /**
     * Gates small gifts only, checked in showSmallGift after the proom interceptor has run;
     * setGiftVisible and setGiftVisibility write it.
     */
    public AtomicBoolean giftShowEnabled = new AtomicBoolean();

    // ---- 视图 ----
    private LeftGiftAnimView leftGiftView;
    private LeftGiftAnimView rightGiftView;
    private VideoGiftPlayView videoGiftView;
    private BigGiftWrapper bigGiftWrapper;
    private View containerView;
    private GradualRecycleView recycleView;

    // ---- 限流相关 ----
    private Map<String, Long> senderTimeMap = new HashMap<>();
    /**
     * 0 means checkMinuteGate has never passed; otherwise it holds the time of the last pass,
     * shared by all senders.
     */
    private long lastThrottleTime = 0;

    // ---- 消息队列 ----
    public List<LeftGiftAnimView.SimpleGiftInfo> giftInfoList = new ArrayList<>();
    /**
     * Holds the same entries as giftInfoList, keyed by SimpleGiftInfo.getKey(), so that a repeat
     * of a queued gift updates the existing entry instead of queuing a second one.
     */
    private Map<String, LeftGiftAnimView.SimpleGiftInfo> giftInfoMap = new HashMap<>();
    /**
     * Running repeat count per gift key, raised by one for each small gift and reset only by
     * clearCaches, so counts keep growing across separate banner animations.
     */
    public Map<String, Integer> giftCountMap = new HashMap<>(100);

    // ---- 外部回调 ----
    private ProomSmallGiftInterceptor proomSmallGiftInterceptor;

    // 小礼物触发大动画的回调：视频礼物未在播放时播放对应视频
    private LeftGiftAnimView.OnShowBigAnimListener bigAnimListener = new LeftGiftAnimView.OnShowBigAnimListener() {
        @Override
        public void onShowBigAnim(boolean show, String giftId, int star, int soundId) {
            if (!videoPlaying) {
                videoGiftView.play(giftId, "", 1, star, soundId);
            }
        }
    };

    // 视频礼物播放状态回调：控制 videoPlaying 标志
    private VideoGiftPlayView.IVideoGiftStateListener videoStateListener = new VideoGiftPlayView.IVideoGiftStateListener() {
        @Override
        public void onStart(String text) {
        }

        @Override
        public void onFirstFrame() {
            videoPlaying = true;
        }

        @Override
        public void onComplete() {
            videoPlaying = false;
        }

        @Override
        public void onError() {
            videoPlaying = false;
        }
    };

    /**
     * 初始化礼物展示组件：绑定视图、设置监听器、配置初始边距。
     *
     * @param isLegacy            为 true 时通过底边距定位小礼物，否则通过容器顶边距定位
     * @param parentView          包含礼物控件的父根视图
     * @param voteSurface         大礼物动画依赖的覆盖层
     * @param animItemClickListener 小礼物点击回调
     */
    public GiftGroup(boolean isLegacy, View parentView, VoteSurface voteSurface, LeftGiftAnimView.OnAnimItemClickListener animItemClickListener) {
        // Lookups by id assume that every view exists in parentView; later code dereferences the
        // small banners, the video view and the broadcast view without null checks.
        this.legacyLayout = isLegacy;
        this.leftGiftView = parentView.findViewById(R.id.bhn);
        this.rightGiftView = parentView.findViewById(R.id.bho);
        this.videoGiftView = parentView.findViewById(R.id.bhh);
        // Attached before any play call, so that videoPlaying follows every video from its first
        // frame.
        videoGiftView.setStateListener(videoStateListener);
        this.containerView = parentView.findViewById(R.id.j8);
        this.recycleView = parentView.findViewById(R.id.ash);
        this.leftGiftView.setOnAnimItemClickListener(animItemClickListener);
        this.rightGiftView.setOnAnimItemClickListener(animItemClickListener);

        BigGiftView bigGiftView = parentView.findViewById(R.id.ke);
        GiftBroadcastView broadcastView = parentView.findViewById(R.id.apn);
        // Adds window-inset margins to the broadcast view before the wrapper takes ownership of it
        // together with the big gift view and the vote surface.
        MarginWindowInsetsKt.applyMarginInsets(broadcastView);
        SimpleDraweeView broadcastIcon = parentView.findViewById(R.id.apg);
        broadcastView.setIconView(broadcastIcon);
        this.bigGiftWrapper = new BigGiftWrapper(bigGiftView, broadcastView, voteSurface);

        // Both banners get the same list and map objects, so a gift queued by showSmallGift can be
        // taken by whichever banner frees up first.
        this.leftGiftView.setGiftQueue(giftInfoList, giftInfoMap);
        this.rightGiftView.setGiftQueue(giftInfoList, giftInfoMap);
        // Positions 0 and 1 tell the two banners apart.
        this.leftGiftView.setPosition(0);
        this.rightGiftView.setPosition(1);
        // Both gates start open, so gifts are accepted right after construction.
        this.bigAnimEnabled.set(true);
        this.giftShowEnabled.set(true);

        // The legacy branch places the left banner at once at its default bottom margin. The other
        // branch only computes the two offsets and positions nothing until updateLayout runs.
        if (isLegacy) {
            Resources res = parentView.getResources();
            int left = res.getDimensionPixelOffset(R.dimen.na);
            int bottom = res.getDimensionPixelOffset(R.dimen.nb);
            int penaltyBottom = res.getDimensionPixelOffset(R.dimen.n8);
            setMarginValues(left, bottom, penaltyBottom);
            // The cast requires the banner's parent to be a RelativeLayout; any other parent
            // throws ClassCastException here and in every later margin update.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
            lp.setMargins(left, 0, 0, bottom);
            leftGiftView.setLayoutParams(lp);
        } else {
            upperOffset = (int) (DisplayUtils.getScreenHeight() * 0.55F);
            lowerOffset = (int) (DisplayUtils.getScreenWidth() * 0.45F);
        }

        // Read in both layouts, but only used by updateRecycleHeight, which runs only for the
        // non-legacy layout below API 24.
        bottomGap = parentView.getResources().getDimensionPixelOffset(R.dimen.fq);
        this.leftGiftView.setOnShowBigAnimListener(bigAnimListener);
        this.rightGiftView.setOnShowBigAnimListener(bigAnimListener);
    }

    /**
     * 监听容器布局变化，动态计算小礼物列表的可用高度（API < 24 的兼容处理）。
     */
    private void updateRecycleHeight(final boolean restoreDefault) {
        // Sizing waits for the next layout pass, because containerView.getBottom() is only valid
        // after the new margins have been laid out.
        if (this.containerView != null) {
            this.containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        int remainingHeight;
                        // The listener removes itself first, so each registration sizes the list
                        // only once; removeOnGlobalLayoutListener exists only from API 16, which
                        // is why older versions use the older name.
                        if (Build.VERSION.SDK_INT < 16) {
                            containerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Falls back to the screen height when the container's parent is not a
                        // ViewGroup.
                        remainingHeight = DisplayUtils.getScreenHeight();
                        ViewParent parentView = containerView.getParent();
                        if (parentView instanceof ViewGroup) {
                            ViewGroup vg = (ViewGroup) parentView;
                            remainingHeight = vg.getHeight();
                        }
                        // Example: parent 2000px, container bottom 1200px, bottomGap 40px, not
                        // compact, density 3 gives 2000 - 1200 - 40 - 138 = 622px. restoreDefault
                        // comes from updateLayout's compact flag, so compact layouts skip the 46dp
                        // subtraction.
                        remainingHeight = remainingHeight - containerView.getBottom() - bottomGap - (restoreDefault ? 0 : DisplayUtils.dip2px(46.0F));
                        ViewGroup.LayoutParams layoutParams = recycleView.getLayoutParams();
                        layoutParams.height = remainingHeight;
                        recycleView.setLayoutParams(layoutParams);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 存储布局左边距及各状态下的底边距，用于状态切换。
     */
    private void setMarginValues(int left, int bottom, int penaltyBottom) {
        // The constructor's penaltyBottom value lands in activeBottomMargin, while
        // penaltyBottomMargin comes from another resource through the application context.
        this.leftMargin = left;
        this.defaultBottomMargin = bottom;
        this.activeBottomMargin = penaltyBottom;
        this.penaltyBottomMargin = BaseApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.n_);
    }

    /**
     * 特效礼物，委托给 BigGiftWrapper 处理。
     */
    private void showEffectGift(ChatGift chatGift) {
        // Only addGift calls this, for gifts whose relativeInfo supports effect gifts.
        if (bigGiftWrapper != null) {
            bigGiftWrapper.addEffectGift(chatGift);
        }
    }

    /**
     * 短连击礼物，加入队列后展示，让 LeftGiftAnimView 完成连击动画。
     */
    private synchronized void showSmallGift(ChatGift chatGift) {
        // In proom mode, with the preference at its default of 1, every small gift goes to the
        // interceptor before any other check, including giftShowEnabled, and then to the banners
        // as in other rooms.
        if (proomMode && PreferenceManagerLite.getInt("proom_smallgift_new", 1) == 1) {
            if (proomSmallGiftInterceptor != null) {
                proomSmallGiftInterceptor.onSmallGift(chatGift);
            }
        }
        if (!giftShowEnabled.get()) {
            return;
        }
        // Through addGift, chatGift and mGiftBean are already non-null; the check covers them
        // again before relativeInfo is read.
        if (chatGift == null || chatGift.mGiftBean == null) {
            return;
        }
        // A custom-repeat gift carries its own count, so only its first arrival per key is shown:
        // the second arrival finds a cached count and returns at the check below without updating
        // giftCountMap.
        boolean isCustomRepeat = false;
        if (chatGift.mGiftBean.relativeInfo.customRepeat != null
                && chatGift.mGiftBean.relativeInfo.customRepeat.number > 0) {
            isCustomRepeat = true;
        }
        LeftGiftAnimView.SimpleGiftInfo info = new LeftGiftAnimView.SimpleGiftInfo(chatGift, proomMode);
        String key = info.getKey();
        // Example for an ordinary gift: three arrivals with the same key give counts 1, 2 and 3,
        // each stored back into giftCountMap.
        Integer cachedRepeat = giftCountMap.get(key);
        int currentRepeat;
        if (cachedRepeat != null) {
            currentRepeat = cachedRepeat + 1;
            // Custom-repeat repeats stop here until clearCaches empties giftCountMap, after which
            // the next arrival counts as a first one again.
            if (isCustomRepeat) {
                return;
            }
        } else {
            currentRepeat = 1;
        }
        // addGift, the only caller, forces subtype to 2 or 3 beforehand, so on this path the
        // running count is always written into repeatNum.
        if (chatGift.mGiftBean.subtype != 1) {
            chatGift.mGiftBean.relativeInfo.repeatNum = currentRepeat;
        }
        giftCountMap.put(key, currentRepeat);

        // When a banner is found, the gift is shown there at once and nothing is queued.
        LeftGiftAnimView targetView = findAvailableView(info);
        if (targetView != null) {
            targetView.updateGift(chatGift, proomMode);
            targetView.startAnim();
            return;
        }
        // With both banners busy, the gift merges into its queued entry, or becomes a new entry at
        // the end of the queue. Example: arrivals 2 and 3 of one key while both banners are busy
        // create one entry with hint 2, then add hint 3 to that same entry.
        LeftGiftAnimView.SimpleGiftInfo cachedInfo = giftInfoMap.get(key);
        if (cachedInfo == null) {
            cachedInfo = new LeftGiftAnimView.SimpleGiftInfo(chatGift, proomMode);
            giftInfoList.add(cachedInfo);
            giftInfoMap.put(cachedInfo.getKey(), cachedInfo);
        }
        // A custom-repeat gift only reaches this point on its first arrival per key, so its new
        // entry gets one increaseRepeat call.
        if (isCustomRepeat) {
            cachedInfo.increaseRepeat();
        } else {
            cachedInfo.addHint(currentRepeat);
        }
    }

    /**
     * 从左右两个小礼物控件中选出目标控件：优先正在展示同一礼物的控件，其次空闲控件。
     */
    private LeftGiftAnimView findAvailableView(LeftGiftAnimView.SimpleGiftInfo info) {
        // A banner already showing the same gift wins over an idle one, so repeats continue on
        // that banner instead of starting a second copy; left is checked before right at each
        // level.
        if (leftGiftView.isShowing(info)) {
            return leftGiftView;
        } else if (rightGiftView.isShowing(info)) {
            return rightGiftView;
        } else if (leftGiftView.isIdle()) {
            return leftGiftView;
        } else if (rightGiftView.isIdle()) {
            return rightGiftView;
        }
        return null;
    }

    /** 从礼物数据中提取惩罚特效信息。 */
    public static GiftPenalty getPenalty(ChatGift chatGift) {
        // Reads relativeInfo.property, not mGiftBean.property; addGift copies the former into the
        // latter only when the latter is null. chatGift itself must be non-null.
        if (chatGift.mGiftBean != null && chatGift.mGiftBean.relativeInfo != null
                && chatGift.mGiftBean.relativeInfo.property != null) {
            GiftPropertyAndroid android = chatGift.mGiftBean.relativeInfo.property.property_android;
            if (android != null && android.effect != null) {
                // A penalty needs all three conditions: a penalty gift, a positive ugly_time and
                // the FaceU flag. An un-penalty gift returns an empty GiftPenalty, and anything
                // else returns null, so callers can tell "no penalty data" (null) from "remove the
                // penalty" (empty).
                if (android.isPenaltyGift() && android.ugly_time > 0 && android.isFaceU()) {
                    return new GiftPenalty(android.effect.toEffectModel(), android.ugly_time);
                } else if (android.isUnPenaltyGift()) {
                    return new GiftPenalty();
                }
            }
        }
        return null;
    }

    /** 判断当前用户是否为礼物接收者。 */
    public static boolean isReceivedByMe(ChatGift chatGift) {
        // False when the gift has no receiver; the uid comparison also treats two nulls as equal.
        return chatGift.mReceiver != null
                && TextUtils.equals(chatGift.mReceiver.getUid(), UserUtilsLite.getUserId());
    }

    /** 判断指定 uid 是否为礼物接收者；传空则判断当前用户。 */
    public static boolean isReceiver(ChatGift chatGift, String uid) {
        // An empty or null uid falls back to the current user, which gives the same result as
        // isReceivedByMe.
        if (TextUtils.isEmpty(uid)) {
            return chatGift.mReceiver != null
                    && TextUtils.equals(chatGift.mReceiver.getUid(), UserUtilsLite.getUserId());
        }
        return chatGift.mReceiver != null
                && TextUtils.equals(chatGift.mReceiver.getUid(), uid);
    }

    /** 清除底边距覆盖值，并按当前是否抬高重新设置底边距。 */
    public void resetBottomMargin() {
        // With the override cleared, a later lowerBottomMargin falls back to defaultBottomMargin
        // unless a compact or extra-offset layout applies.
        bottomMarginOverride = 0;
        if (raised) {
            raiseBottomMargin();
        } else {
            lowerBottomMargin();
        }
    }

    /** 判断给定用户是否为礼物作者。 */
    public boolean isAuthorOf(ChatGift chatGift, String uid) {
        // A null or empty uid means the current user; a null gift or a gift without an author
        // gives false.
        if (TextUtils.isEmpty(uid)) {
            uid = UserUtilsLite.getUserId();
        }
        return chatGift != null && chatGift.mAuthorBean != null
                && TextUtils.equals(chatGift.mAuthorBean.getUid(), uid);
    }

    public void setCaptureCallback(AnimCaptureCallback callback) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setAnimCaptureCallback(callback);
        }
    }

    public void setBroadcastListener(GiftBroadcastListener listener) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setGiftBroadcastListener(listener);
        }
    }

    public void setBigGiftEnabled(boolean enabled) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setEnabled(enabled);
        }
    }

    public void setBigGiftWrapperListener(BigGiftWrapper.BigGiftWrapperListener listener) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setListener(listener);
        }
    }

    /** 设置礼物容器的顶部间距（叠加状态栏高度）。 */
    public void setEffectTopMargin(int topMargin) {
        if (containerView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            // The status bar height is added, so the caller's value is measured from below the
            // status bar.
            lp.topMargin = topMargin + MarginWindowInsetsKt.getStatusBarHeight();
            containerView.setLayoutParams(lp);
        }
    }

    public void setBottomOffset(int bottomMargin) {
        // Applies the margin right away in both layouts and keeps the other three margins. The
        // stored value only matters later in lowerBottomMargin, and raise or updateLayout
        // overwrite it on screen.
        bottomMarginOverride = bottomMargin;
        if (leftGiftView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, bottomMargin);
            leftGiftView.setLayoutParams(lp);
        }
    }

    public void setProomMode(boolean enabled) {
        // Affects only gifts added afterwards; queued SimpleGiftInfo entries keep the mode they
        // were built with.
        this.proomMode = enabled;
    }

    public void setProomGiftListener(ProomGiftListener listener) {
        // The listener goes to both banners and the big-gift wrapper, so small and big gift events
        // both reach it.
        if (leftGiftView != null) {
            leftGiftView.setProomListener(listener);
        }
        if (rightGiftView != null) {
            rightGiftView.setProomListener(listener);
        }
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setProomGiftListener(listener);
        }
    }

    public void setSmallGiftInterceptor(ProomSmallGiftInterceptor interceptor) {
        this.proomSmallGiftInterceptor = interceptor;
    }

    /** 控制小礼物的展示开关，关闭时隐藏小礼物与视频礼物控件。 */
    public synchronized void setGiftVisible(boolean visible) {
        // Leaves bigAnimEnabled and the big-gift wrapper untouched. Passing true re-enables the
        // banners but does not set any view back to VISIBLE; it returns early after destroy, when
        // the banner fields are null.
        if (destroyed) {
            return;
        }
        giftShowEnabled.set(visible);
        leftGiftView.setShowEnabled(visible);
        rightGiftView.setShowEnabled(visible);
        if (!visible) {
            leftGiftView.setVisibility(View.INVISIBLE);
            rightGiftView.setVisibility(View.INVISIBLE);
            videoGiftView.setVisibility(View.INVISIBLE);
        }
    }

    /** 控制礼物显示总开关（同步控制 big anim 和 shown 状态）。 */
    public synchronized void setGiftShown(boolean enabled) {
        // Passing false stops all intake through bigAnimEnabled and also hides the small banners.
        setGiftVisibility(enabled, enabled);
    }

    /**
     * visible controls the small banners and their gate; shown controls bigAnimEnabled and the
     * wrapper. Example: (true, false) leaves the banners able to show, yet addGift now drops every
     * gift, small ones included.
     */
    public synchronized void setGiftVisibility(boolean visible, boolean shown) {
        if (destroyed) {
            return;
        }
        bigAnimEnabled.set(shown);
        giftShowEnabled.set(visible);
        leftGiftView.setShowEnabled(visible);
        rightGiftView.setShowEnabled(visible);
        // No null check is needed while destroyed is false: destroy sets that flag before it nulls
        // bigGiftWrapper.
        bigGiftWrapper.setGiftShown(shown);

        if (!visible) {
            leftGiftView.setVisibility(View.INVISIBLE);
            rightGiftView.setVisibility(View.INVISIBLE);
            videoGiftView.setVisibility(View.INVISIBLE);
            LogManager.getInstance().d("gift, setVisible false");
        }
    }

    public void setBigGiftAutoPlay(boolean autoPlay) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setAutoPlay(autoPlay);
        }
    }

    /** 切换到抬高状态并更新小礼物底边距。 */
    public void raiseBottomMargin() {
        // The flag is set even in the non-legacy layout, where updateLayout reads it later to
        // choose the top margin.
        raised = true;
        if (legacyLayout && leftGiftView != null) {
            if (compactLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                lp.setMargins(leftMargin, 0, 0, penaltyBottomMargin);
                leftGiftView.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                lp.setMargins(leftMargin, 0, 0, activeBottomMargin);
                leftGiftView.setLayoutParams(lp);
            }
        }
    }

    /** 恢复默认底边距。 */
    public void lowerBottomMargin() {
        // Clears the flag first, so the non-legacy layout still records the lowered state before
        // returning.
        raised = false;
        if (!legacyLayout || leftGiftView == null) {
            return;
        }
        if (compactLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
            lp.setMargins(leftMargin, 0, 0, penaltyBottomMargin);
            leftGiftView.setLayoutParams(lp);
        } else if (extraBottomOffset) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
            // The extra-offset state uses a fixed 290dp bottom margin and ignores both the default
            // margin and any override.
            lp.setMargins(leftMargin, 0, 0, KMusicManager.dp2px(290));
            leftGiftView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
            // Example: after setBottomOffset(200), the margin is 200px; after resetBottomMargin it
            // is defaultBottomMargin again.
            int bottom = bottomMarginOverride > 0 ? bottomMarginOverride : defaultBottomMargin;
            lp.setMargins(leftMargin, 0, 0, bottom);
            leftGiftView.setLayoutParams(lp);
        }
    }

    public void resetBigGift() {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.reset();
        }
    }

    /** 将左右小礼物控件按偏移量的 0.7 倍反向平移。 */
    public void animateShift(boolean up, int yOffset) {
        if (leftGiftView != null && rightGiftView != null) {
            // The direction comes only from the sign of yOffset: 100 gives -70px, moving the
            // banners up, and -100 gives 70px.
            float shift = (float) (-yOffset * 0.7);
            // Both banners animate for 300ms from their current translation, so repeated calls
            // retarget instead of adding up.
            leftGiftView.animate().translationY(shift).setInterpolator(new InterJ()).setDuration(300L).start();
            rightGiftView.animate().translationY(shift).setInterpolator(new InterJ()).setDuration(300L).start();
        }
    }

    /**
     * 添加礼物：根据类型分流到特效礼物或小型礼物（连击动画）。
     */
    public synchronized void addGift(final ChatGift chatGift) {
        // Gifts arriving while the gate is closed or after destroy are dropped silently, not
        // queued.
        if (bigAnimEnabled.get() && !destroyed) {
            if (chatGift.mGiftBean != null) {
                // A positive amount below limit_amount is dropped with a log. Example: limit 100
                // with amount 50 is dropped, while amounts 0, 100 or 150 pass.
                if (chatGift.mGiftBean.amount > 0 && chatGift.mGiftBean.amount < chatGift.limit_amount) {
                    LogManager.getInstance().d("限制特效, limit_amount:" + chatGift.limit_amount + ", amount:" + chatGift.mGiftBean.amount + ", giftId:" + chatGift.mGiftBean.giftid);
                    return;
                }
                if (chatGift != null && chatGift.mGiftBean != null && chatGift.mAuthorBean != null) {
                    GiftBean giftBean = chatGift.mGiftBean;
                    // A missing or empty relativeInfo is replaced with a compatible default, so
                    // the routing and showSmallGift can read it.
                    if (giftBean.relativeInfo == null || giftBean.relativeInfo.isEmpty()) {
                        giftBean.relativeInfo = GiftRelativeInfo.createCompatible();
                    }
                    // Any subtype other than 2 or 3, such as 0 or 1, is rewritten to 2 on the
                    // shared bean.
                    if (giftBean.subtype != 2 && giftBean.subtype != 3) {
                        giftBean.subtype = 2;
                    }
                    if (giftBean.property == null) {
                        giftBean.property = giftBean.relativeInfo.property;
                    }
                    // This check decides the route: effect-capable gifts go to BigGiftWrapper, all
                    // others to the combo banners.
                    if (giftBean.relativeInfo.isSupportEffectGift()) {
                        showEffectGift(chatGift);
                    } else {
                        showSmallGift(chatGift);
                    }
                    return;
                }
                // Reached only when the gift has no author; such gifts are logged and dropped.
                LogManager.getInstance().d("gift, add ChatBean, sender is null");
            }
        }
    }

    /** A gift with no gift or sender can't be shown, and the room keeps no record of it. */
    public boolean filterGift(ChatGift chatGift, String liveId) {
        // true means the caller should drop the gift.
        return chatGift == null || chatGift.mGiftBean == null || chatGift.mAuthorBean == null;
    }

    /** Big gift effects play while the group shows gifts. */
    public boolean canPlayEffect(ChatGift chatGift) {
        // Uses the same gate as the start of addGift.
        return bigAnimEnabled.get() && !destroyed;
    }

    /** The layer the gift effects play in. */
    public View getEffectContainer() {
        return containerView;
    }

    /** 交给 BigGiftWrapper 处理的大礼物。 */
    public void pushBigGift(ChatGift chatGift) {
        // Hands the gift straight to the wrapper, skipping addGift's gates, amount limit and
        // normalisation.
        if (bigGiftWrapper != null) {
            bigGiftWrapper.addBigGift(chatGift);
        }
    }

    /** 按发送者限流：首次或距上次通过满 3 分钟时返回 true。 */
    public boolean isThrottleExpired(ChatGift chatGift) {
        // A null author or empty uid fails and records nothing. The window runs from the last
        // pass, not the last attempt, because the time is stored again only when the gate passes.
        if (chatGift != null && chatGift.mAuthorBean != null) {
            String uid = chatGift.mAuthorBean.getUid();
            if (TextUtils.isEmpty(uid)) {
                return false;
            }
            Long lastTime = senderTimeMap.get(uid);
            if (lastTime != null) {
                // Whole minutes, truncated: 2 min 59 s gives 2 and fails, 3 min 0 s gives 3 and
                // passes.
                long elapsed = (System.currentTimeMillis() - lastTime) / 60000L;
                if (elapsed >= 3L) {
                    senderTimeMap.put(uid, System.currentTimeMillis());
                    return true;
                }
                return false;
            }
            senderTimeMap.put(uid, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /** 全局限流：首次或距上次通过满 1 分钟时返回 true。 */
    public boolean checkMinuteGate(String sender, String orderName, boolean checkSender) {
        // With checkSender, only a non-empty sender equal to orderName reaches the time check;
        // without it, both strings are ignored.
        if (checkSender) {
            if (TextUtils.isEmpty(sender)) {
                return false;
            }
            if (!sender.equals(orderName)) {
                return false;
            }
        }
        if (lastThrottleTime > 0) {
            // Example: 59 s since the last pass gives 0 and fails without a new timestamp; 61 s
            // gives 1, passes and restarts the minute.
            boolean result = (System.currentTimeMillis() - lastThrottleTime) / 60000L >= 1L;
            if (result) {
                lastThrottleTime = System.currentTimeMillis();
            }
            return result;
        }
        // The first call ever passes and starts the shared minute.
        lastThrottleTime = System.currentTimeMillis();
        return true;
    }

    public void pauseBigGift() {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.pause();
        }
    }

    /**
     * Clears the big-gift queue through the wrapper, then the small-gift caches and banners.
     */
    public void clearAll() {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.clear();
        }
        clearCaches();
    }

    /**
     * Emptying giftCountMap restarts every combo count at 1 and lets custom-repeat gifts show once
     * again.
     */
    public void clearCaches() {
        if (giftInfoList != null) {
            giftInfoList.clear();
        }
        if (leftGiftView != null) {
            leftGiftView.clear();
        }
        if (rightGiftView != null) {
            rightGiftView.clear();
        }
        if (giftCountMap != null) {
            giftCountMap.clear();
        }
        if (giftInfoMap != null) {
            giftInfoMap.clear();
        }
    }

    public int getBigGiftCount() {
        // 0 after destroy, once the wrapper is released.
        return bigGiftWrapper != null ? bigGiftWrapper.getCount() : 0;
    }

    public ChatGift getCurrentBigGift() {
        // null after destroy.
        return bigGiftWrapper != null ? bigGiftWrapper.getCurrentGift() : null;
    }

    /** 释放所有视图引用及资源，组件不可再使用。 */
    public void destroy() {
        // clearAll runs while the views still exist. Afterwards addGift and the visibility setters
        // return early, and methods that check fields for null skip the banners and the wrapper;
        // videoGiftView and containerView keep their references.
        clearAll();
        destroyed = true;
        if (leftGiftView != null) {
            leftGiftView.clearProomListener();
            leftGiftView = null;
        }
        if (rightGiftView != null) {
            rightGiftView.clearProomListener();
            rightGiftView = null;
        }
        if (bigGiftWrapper != null) {
            bigGiftWrapper.destroy();
            bigGiftWrapper = null;
        }
        if (senderTimeMap != null) {
            senderTimeMap.clear();
        }
    }

    /**
     * 根据各布局状态更新小礼物位置及视频礼物尺寸。
     */
    public void updateLayout(boolean compact, boolean fullscreen, boolean extraOffset, boolean largeOffset) {
        // The flags are stored before any view work, so later raise/lower calls and the legacy
        // early return still see the new state.
        compactLayout = compact;
        extraBottomOffset = extraOffset;
        fullScreen = fullscreen;

        if (legacyLayout) {
            if (leftGiftView == null) {
                return;
            }
            // Legacy priority: fullscreen compact uses 126dp. Fullscreen non-compact checks
            // largeOffset 270dp, then extraOffset 290dp, then raised 263dp, then the default
            // margin. Non-fullscreen compact uses penaltyBottomMargin; non-compact checks
            // extraOffset 290dp, then raised activeBottomMargin, then the default margin.
            if (fullscreen) {
                if (compact) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                    lp.setMargins(leftMargin, 0, 0, KMusicManager.dp2px(126));
                    leftGiftView.setLayoutParams(lp);
                    // The video view is reset before its size changes; compact layouts get
                    // 640x360dp and all others 360x640dp.
                    videoGiftView.reset();
                    lp = (RelativeLayout.LayoutParams) videoGiftView.getLayoutParams();
                    lp.width = DisplayUtils.dip2px(640.0F);
                    lp.height = DisplayUtils.dip2px(360.0F);
                    videoGiftView.setLayoutParams(lp);
                } else {
                    videoGiftView.reset();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoGiftView.getLayoutParams();
                    lp.width = DisplayUtils.dip2px(360.0F);
                    lp.height = DisplayUtils.dip2px(640.0F);
                    videoGiftView.setLayoutParams(lp);
                    // largeOffset is only used in the fullscreen non-compact case and is not
                    // stored, so raise/lower cannot reapply it.
                    if (largeOffset) {
                        lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                        lp.setMargins(leftMargin, 0, 0, KMusicManager.dp2px(270));
                        leftGiftView.setLayoutParams(lp);
                    } else if (extraOffset) {
                        lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                        lp.setMargins(leftMargin, 0, 0, KMusicManager.dp2px(290));
                        leftGiftView.setLayoutParams(lp);
                    } else if (raised) {
                        lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                        lp.setMargins(leftMargin, 0, 0, KMusicManager.dp2px(263));
                        leftGiftView.setLayoutParams(lp);
                    } else {
                        lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                        lp.setMargins(leftMargin, 0, 0, defaultBottomMargin);
                        leftGiftView.setLayoutParams(lp);
                    }
                }
            } else if (compact) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                lp.setMargins(leftMargin, 0, 0, penaltyBottomMargin);
                leftGiftView.setLayoutParams(lp);
                videoGiftView.reset();
                lp = (RelativeLayout.LayoutParams) videoGiftView.getLayoutParams();
                lp.width = DisplayUtils.dip2px(640.0F);
                lp.height = DisplayUtils.dip2px(360.0F);
                videoGiftView.setLayoutParams(lp);
            } else {
                videoGiftView.reset();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoGiftView.getLayoutParams();
                lp.width = DisplayUtils.dip2px(360.0F);
                lp.height = DisplayUtils.dip2px(640.0F);
                videoGiftView.setLayoutParams(lp);
                if (extraOffset) {
                    lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                    lp.setMargins(leftMargin, 0, 0, KMusicManager.dp2px(290));
                    leftGiftView.setLayoutParams(lp);
                } else if (raised) {
                    lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                    lp.setMargins(leftMargin, 0, 0, activeBottomMargin);
                    leftGiftView.setLayoutParams(lp);
                } else {
                    lp = (RelativeLayout.LayoutParams) leftGiftView.getLayoutParams();
                    lp.setMargins(leftMargin, 0, 0, defaultBottomMargin);
                    leftGiftView.setLayoutParams(lp);
                }
            }
        } else if (containerView != null) {
            // Example at density 3 with upperOffset 1100: raised gives 1100 - 39 = 1061, and
            // extraOffset gives 1100 - 180 = 920. Fullscreen compact gives lowerOffset plus 19dp,
            // for example 486 + 57 = 543.
            if (fullscreen) {
                RelativeLayout.LayoutParams lp;
                if (compact) {
                    lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                    lp.topMargin = lowerOffset + KMusicManager.dp2px(19);
                    containerView.setLayoutParams(lp);
                    videoGiftView.reset();
                    lp = (RelativeLayout.LayoutParams) videoGiftView.getLayoutParams();
                    lp.width = DisplayUtils.dip2px(640.0F);
                    lp.height = DisplayUtils.dip2px(360.0F);
                    videoGiftView.setLayoutParams(lp);
                } else {
                    videoGiftView.reset();
                    lp = (RelativeLayout.LayoutParams) videoGiftView.getLayoutParams();
                    lp.width = DisplayUtils.dip2px(360.0F);
                    lp.height = DisplayUtils.dip2px(640.0F);
                    videoGiftView.setLayoutParams(lp);
                    if (largeOffset) {
                        lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                        lp.topMargin = upperOffset - KMusicManager.dp2px(20);
                        containerView.setLayoutParams(lp);
                    } else if (extraOffset) {
                        lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                        lp.topMargin = upperOffset - KMusicManager.dp2px(60);
                        containerView.setLayoutParams(lp);
                    } else if (raised) {
                        lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                        lp.topMargin = upperOffset - KMusicManager.dp2px(13);
                        containerView.setLayoutParams(lp);
                    } else {
                        lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                        lp.topMargin = upperOffset;
                        containerView.setLayoutParams(lp);
                    }
                }
            } else {
                RelativeLayout.LayoutParams lp;
                if (compact) {
                    lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                    lp.topMargin = lowerOffset;
                    containerView.setLayoutParams(lp);
                    videoGiftView.reset();
                    lp = (RelativeLayout.LayoutParams) videoGiftView.getLayoutParams();
                    lp.width = DisplayUtils.dip2px(640.0F);
                    lp.height = DisplayUtils.dip2px(360.0F);
                    videoGiftView.setLayoutParams(lp);
                } else {
                    videoGiftView.reset();
                    lp = (RelativeLayout.LayoutParams) videoGiftView.getLayoutParams();
                    lp.width = DisplayUtils.dip2px(360.0F);
                    lp.height = DisplayUtils.dip2px(640.0F);
                    videoGiftView.setLayoutParams(lp);
                    if (extraOffset) {
                        lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                        lp.topMargin = upperOffset - KMusicManager.dp2px(60);
                        containerView.setLayoutParams(lp);
                    } else if (raised) {
                        lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                        lp.topMargin = upperOffset - KMusicManager.dp2px(13);
                        containerView.setLayoutParams(lp);
                    } else {
                        lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                        lp.topMargin = upperOffset;
                        containerView.setLayoutParams(lp);
                    }
                }
            }

            // Below API 24 the list height is recomputed after the next layout pass, with compact
            // passed as restoreDefault.
            if (Build.VERSION.SDK_INT < 24) {
                updateRecycleHeight(compact);
            }
        }
    }

    public void setBigGiftRunning(boolean running) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setRunning(running);
        }
    }

    public void releaseBigGift() {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.release();
        }
    }

    /** Proom 模式自定义小礼物处理回调。 */
    public interface ProomSmallGiftInterceptor {
        /**
         * Called in showSmallGift while this GiftGroup's lock is held and before giftShowEnabled
         * is checked. Through addGift the gift and its mGiftBean are non-null and already
         * normalised.
         */
        void onSmallGift(ChatGift gift);
    }
}
