/*
 * Runs the on-screen flow of a two-sided video PK: the PK bar, the background, the countdown, the
 * enter animation and one video cover per anchor, all driven by a server info bean. startPk,
 * startPkWithGift, resumePk and resumeOnActivity store pkInfo, set pkStartTime and pkDuration,
 * build a bar view and sort the two sides. They then either play the timed intro (onPkInviteSent)
 * or start at once (clearPkState), and both paths reach startPkRunnable, which attaches the bar
 * and starts the CountDownTask on the main-thread handler. Score pushes arrive through joinPkRoom,
 * while stopHappyPk and stopOneByOnePk settle the result and enter punishment. Bar removal happens
 * later through removeBarRunnable or exitPk, and bindViews must run before any of this because the
 * views it finds are dereferenced directly.
 */
package com.bralefen.detail.refactor.livefeature.link.pk;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.env.AppEnvLite;
import com.bralefen.immerse.MarginWindowInsets;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.link.LinkManager;
import com.bralefen.link.LinkPkAuchorManager;
import com.bralefen.lite.R;
import com.bralefen.live.layout.LiveLayoutPortalSplitEqual;
import com.bralefen.pk.competition.model.PKCompetitionInviteInfo;
import com.bralefen.pk.competition.views.PKCompetitionConfirmView;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.LianmaiPkController;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverController;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverManager;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;
import com.prinono.zego.lianmaipk.view.HappyPkEnterPlayersView;
import com.prinono.zego.lianmaipk.view.LianmaiPKCountdownHelper;
import com.prinono.zego.lianmaipk.view.LianmaiPkBarView;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.lianmaipk.view.LianmaiPkCountDownView;
import com.prinono.zego.lianmaipk.view.LianmaiPkVideoCoverView;
import com.prinono.zego.lianmaipk.view.LianmaiPkWatchesVideoCoverView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 二人视频PK流程管理类
 */
public class PKViewsGroup implements LianmaiPkManager, LianmaiPkManagerProvider {

    /**
     * 是否处于二人视频PK过程中
     */
    private boolean lianmaiPking;

    /**
     * 是否已经开始了二人视频PK，用来防止重复开始
     */
    private boolean startingPk;
    /**
     * Set true by both stop methods and cleared by exitLianmaiPk; isLinkEnabled needs it false,
     * and isPkStopped and isLinkOnly both return it.
     */
    private boolean pkStopped = false;

    /**
     * pk信息实体类
     */
    private LinkPkGetPkInfoBean pkInfo;
    /**
     * 主线程Handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 缓存所有的VideoCoverController
     */
    private List<LianmaiPkVideoCoverController> coverControllers = new ArrayList<>();

    /**
     * 二人视频PK条控制器，控制PK条的显示，数据更新等
     */
    private LianmaiPkBarView barView;

    /**
     * 背景控制器
     */
    private LianmaiPkBgView bgView;

    /**
     * Always placed first in coverControllers by setCoverControllers; getCoverView gives it a uid
     * and a click handler, and release detaches its manager.
     */
    private LianmaiPkWatchesVideoCoverView watchesCoverView;
    /**
     * Host callbacks; most view work is skipped when this is null, and bar attach and removal are
     * also skipped when the host reports isDestroyed.
     */
    private PKViewsListener viewsListener;
    /**
     * Created lazily by getPkController and bound back to this manager.
     */
    private LianmaiPkController pkController;
    /**
     * Returned by applyMarginInsets for topContainer in bindViews; updateTopMargin hands it the
     * recalculated top margin together with the new layout params.
     */
    private MarginWindowInsets windowInsets;

    /**
     * Set in bindViews and nulled in release; the start and resume methods return early while it
     * is null or finishing.
     */
    private Activity activity;
    private ViewGroup topContainer;
    /**
     * isCountDownShowing calls isRunning on this view directly, so bindViews must have found it.
     */
    private LianmaiPkCountDownView countDownView;
    private LottieAnimationView enterAnimView;
    private HappyPkEnterPlayersView enterPlayersView;
    private ViewGroup barContainer;
    private CustomDialogConfirm dialog;
    private AuchorBean anchor;

    /**
     * True from a start or resume call until exitPk or exitLianmaiPk; unlike lianmaiPking it is
     * already true during the intro, before startPkRunnable runs.
     */
    private boolean pkRunning;
    /**
     * Base for the countdown, taken from SystemClock.elapsedRealtime so wall-clock changes do not
     * shift it; resetPkTimes sets it to -1.
     */
    private long pkStartTime;
    /**
     * Countdown length in milliseconds, measured from pkStartTime; -1 after resetPkTimes.
     */
    private long pkDuration;
    private CountDownTask countDownTask;

    /**
     * Start and length of the punishment countdown, in elapsedRealtime milliseconds; -1 means
     * unset, and startPunishment only fills a value that is not positive, so a repeated call keeps
     * the first deadline.
     */
    private long punishStartTime;
    private long punishDuration;
    private PunishmentTask punishmentTask;

    /**
     * <pre>
     *     倒计时任务：负责PK的倒计时
     * </pre>
     */
    private class CountDownTask implements Runnable {
        /**
         * Checked by run on each tick; once set, the next posted tick does nothing and the chain
         * ends without the callback having to be removed.
         */
        private boolean finished = false;

        /**
         * Removing this runnable before posting means a restart (joinPkRoom calls start again when
         * a new round begins) leaves only one tick chain for this task.
         */
        private void start() {
            finished = false;
            handler.removeCallbacks(this);
            handler.post(this);

            bgView.onCountDownStart();
        }

        private void finish() {
            finished = true;
        }

        /**
         * Whole seconds left, truncated toward zero: pkDuration 65000 with 3400 ms elapsed gives
         * 61600 / 1000 = 61, and 500 ms past the end gives -500 / 1000 = 0.
         */
        private long getRemainingSeconds() {
            return (pkDuration - (SystemClock.elapsedRealtime() - pkStartTime)) / 1000L;
        }

        @Override
        public void run() {
            LivingLog.debug("PKViewsGroup", "CountDown:destroyed:" + finished + "mIsLianmaiPking:" + isPkAvailable());
            // Ticks continue only while lianmaiPking is true, so the stop and exit methods end the
            // chain just by clearing that flag.
            if (!finished && isPkAvailable() && barView != null) {
                long time = getRemainingSeconds();
                bgView.updateCountDown(time);

                // At zero, only happy mode (pk_method 1) marks the task finished and reports
                // onCountDownOver; other modes stop ticking and leave the end to server updates.
                // Without a listener this branch is not taken and ticks keep being posted.
                if (time <= 0 && listener != null) {
                    if (pkInfo != null && pkInfo.getContext() != null && pkInfo.getContext().pk_method == 1) {
                        // 欢乐模式
                        finish();
                        listener.onCountDownOver();
                    }
                    return;
                }

                handler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    public void stopPkMatch() {
        // Starts a fresh CountDownTask measured from the current pkStartTime and pkDuration;
        // startPkRunnable calls this once the bar is attached.
        countDownTask = new CountDownTask();
        countDownTask.start();
    }

    /**
     * Marks the task finished and drops the reference; a tick already queued still runs once but
     * returns without work.
     */
    private void cancelCountDown() {
        if (countDownTask == null) {
            return;
        }
        countDownTask.finish();
        countDownTask = null;
    }

    /**
     * <pre>
     *     惩罚任务：负责惩罚倒计时的显示
     * </pre>
     */
    private class PunishmentTask implements Runnable {
        /**
         * Set by finish; isFinished exposes it so isSamePunishment can tell whether a punishment
         * is still running.
         */
        private boolean finished = false;

        /**
         * Posts without removing earlier callbacks; startPunishment finishes any previous task
         * first, so only the new task's ticks do work.
         */
        private void start() {
            finished = false;
            handler.post(this);

            bgView.onPunishmentStart();
        }

        private void finish() {
            finished = true;
        }

        public boolean isFinished() {
            return finished;
        }

        /**
         * Milliseconds left, e.g. punishDuration 120000 with 45000 ms elapsed gives 75000.
         */
        private long getRemainingPunishTime() {
            return punishDuration - (SystemClock.elapsedRealtime() - punishStartTime);
        }

        @Override
        public void run() {
            LivingLog.debug("PKViewsGroup", "punishment:destroyed:" + finished + "mIsLianmaiPking:" + isPkAvailable());
            // Runs only after the PK has stopped (lianmaiPking false), the opposite of
            // CountDownTask, so the two tasks never tick together on the same state.
            if (!finished && !isPkAvailable() && barView != null) {
                // The value is truncated to whole seconds before being sent to the bar in
                // milliseconds, so 12700 ms left becomes 12 s and the bar gets 12000.
                long punishTimeLeft = getRemainingPunishTime() / 1000;
                barView.onCountDownTick(punishTimeLeft * 1000);

                bgView.updatePunishTime(punishTimeLeft);

                // When time runs out, the bar is removed 30 s later only if the game is over. The
                // sentinels go back to -1, and the punishment is marked ended so startPunishment
                // will not start it again for the same info.
                if (punishTimeLeft <= 0) {
                    LivingLog.info("PKViewsGroup", "惩罚结束");
                    finish();
                    bgView.stopPunishment();
                    if (LianmaiPkController.isGameOver(getPkInfo())) {
                        //只有游戏结束的时候才需要移除pk条
                        handler.postDelayed(removeBarRunnable, 30 * 1000L);
                    }
                    punishStartTime = -1;
                    punishDuration = -1;
                    if (pkInfo != null) {
                        pkInfo.setPunishEnd(true);
                    }
                    dismissDialog();
                    return;
                }

                handler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Cover visibility is left alone while the countdown shows, because updateCoverControllers
     * keeps both covers hidden until the intro ends. Highlight flags then follow isLinkEnabled.
     */
    private void refreshCoverState() {
        boolean isLinkEnabled = isLinkEnabled();
        if (!isCountDownShowing()) {
            showOrHideCovers();
        }

        if (isLinkEnabled) {
            updateCoverFlags();
        } else {
            clearCoverStatus();
        }
    }

    /**
     * The cast requires the activity to be a BaseFragmentActivity so the bar joins its lifecycle;
     * the layout is chosen by the current orientation, and the owner uid comes from the anchor via
     * getPkRoomId.
     */
    private LianmaiPkBarView createBarView(Activity activity) {
        LianmaiPkBarView barView = new LianmaiPkBarView();
        ((BaseFragmentActivity) activity).addLifecycleComponent(barView);
        LivingLog.debug("PKViewsGroup", "当前屏幕方向：", Utils.isPortrait(activity));
        int orientation = Utils.isPortrait(activity) ? R.layout.yz : R.layout.z0;
        barView.setManager(this);
        barView.initView(activity, orientation);
        barView.initViews();
        barView.setAwardVisible(false);
        barView.setOwnerUid(getPkRoomId());

        return barView;
    }

    /**
     * Work happens only while the host is alive. The watch count goes to the bar as its people
     * count and replaces whatever the container held. A cleared screen hides the bar with GONE,
     * and the host finally learns whether the PK is live.
     */
    private void attachBarView(View barView) {
        LivingLog.debug("LianmaiPkController", "switchToLianmaiPk:watches:" + (viewsListener != null ? viewsListener.getWatches() : "null"));
        if (viewsListener != null && !viewsListener.isDestroyed()) {
            setPkStatus((int) viewsListener.getWatches());

            ViewGroup.LayoutParams em = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            barContainer.removeAllViews();
            barContainer.addView(barView, em);
            barContainer.setVisibility(View.VISIBLE);
            viewsListener.onPkStateChanged(false, false);

            if (viewsListener.isScreenCleared()) {
                barView.setVisibility(View.GONE);
            }

            viewsListener.setLianmaiPking(isPkAvailable());
        }
    }

    /**
     * Receives onPkFinished after every bar removal or exit, and onCountDownOver when a happy-mode
     * countdown reaches zero.
     */
    private PKViewsGroup.OnPKViewGroupListener listener;

    /**
     * 移除PK条
     */
    private Runnable removeBarRunnable = new Runnable() {
        @Override
        public void run() {
            notifyListenerReady();
            stopGiftCover();
            removePkBar(true, true, false);

            if (listener != null) {
                listener.onPkFinished();
            }
        }
    };

    /**
     * 退出二人视频PK
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            removePkBar(false, true, false);

            if (listener != null) {
                listener.onPkFinished();
            }
        }
    };

    /**
     * Forwards a flag to the background; does nothing before bindViews has found it.
     */
    public void setBgFlag(boolean bFlag) {
        if (bgView == null) {
            return;
        }
        bgView.setFlag(bFlag);
    }

    /**
     * 启动PK
     */
    private Runnable startPkRunnable = new Runnable() {
        @Override
        public void run() {
            lianmaiPking = true;

            notifyListenerReady();
            //添加PK条
            attachBarView(barView.getView());
            //重置PK条
            barView.resetView();

            //更新pk信息
            updateBgInfo(pkInfo);
            showOrHideCovers();
            refreshCoverVisibility();

            stopPkMatch();

            if (pkInfo != null && barView != null) {
                barView.setTopicTitle(pkInfo.getTopic());
            }
        }
    };

    /**
     * Used by resumePk after the stop method has already settled the result. lianmaiPking stays
     * false so the punishment task keeps ticking, and no countdown is started.
     */
    private Runnable restorePkRunnable = new Runnable() {
        @Override
        public void run() {
            lianmaiPking = false;

            stopGiftCover();

            attachBarView(barView.getView());
            barView.resetView();

            updateBgInfo(pkInfo);
            showOrHideCovers();
            refreshCoverVisibility();
        }
    };

    /**
     * 更新背景图片以及动效
     */
    private Runnable updateBgRunnable = new Runnable() {
        @Override
        public void run() {
            updateBgView(pkInfo);
        }
    };

    /**
     * 播放惩罚动效
     */
    private final Runnable punishBgRunnable = new Runnable() {
        @Override
        public void run() {
            bgView.showPunishAnimation();
        }
    };

    /**
     * 隐藏惩罚动效
     */
    private final Runnable hideBgRunnable = new Runnable() {
        @Override
        public void run() {
            bgView.hidePunishAnimation();
        }
    };

    /**
     * 启动二人视频PK动效Runnable
     */
    private Runnable enterAnimRunnable = new Runnable() {
        @Override
        public void run() {
            showEnterAnimation(pkInfo);
        }
    };

    /**
     * Ends the intro by hiding the enter animation, the countdown and the player card.
     */
    private Runnable hideViewsRunnable = new Runnable() {
        @Override
        public void run() {
            hideAllPkViews();
        }
    };

    /**
     * 显示PK倒计时，并按时序播放PK动效
     */
    @Override
    public void onPkInviteSent() {
        // Views are positioned first so the countdown lands over the video area.
        layoutPkViews(countDownView, enterAnimView);
        showCountDown();

        //开始播放PK动效
        if (getPkStatus() == 2) {
            // 一对一
            handler.postDelayed(startPkRunnable, 5000L);
            handler.postDelayed(enterAnimRunnable, 5000L);
            handler.postDelayed(hideViewsRunnable, 6000L);
            handler.postDelayed(updateBgRunnable, 6000L);
        } else {
            // 欢乐模式
            handler.postDelayed(startPkRunnable, 5000L);
            handler.postDelayed(enterAnimRunnable, 5560L);
            handler.postDelayed(hideViewsRunnable, 10560L);
        }
    }

    /**
     * 设置动画容器和倒计时容器
     */
    private void layoutPkViews(View countDownDialog, ImageView enterAnimView) {
        // The cast requires the countdown view's context to be an Activity. In landscape the
        // countdown is centred on the screen: a 1080 px height with a 200 px view gives 540 - 100
        // = 440. Halves use int division, so odd sizes round down.
        if (Utils.isLandscape((Activity) countDownDialog.getContext())) {//横屏
            int screenHeight = DisplayUtils.getScreenHeight();
            int h = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.qo);
            float y = screenHeight / 2 - h / 2;
            countDownDialog.setY(y);
            ViewGroup.LayoutParams betDialogLayoutParams = enterAnimView.getLayoutParams();
            betDialogLayoutParams.width = DisplayUtils.getScreenWidth();
            enterAnimView.setLayoutParams(betDialogLayoutParams);
        } else {
            //竖屏
            float topRoomY = LiveLayoutPortalSplitEqual.videoTop;
            int playerHeight = LiveLayoutPortalSplitEqual.videoHeight;
            int h = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.qo);
            float y = topRoomY + playerHeight / 2 - h / 2;
            countDownDialog.setY((int) y + MarginWindowInsetsKt.getTopInset());
            ViewGroup.LayoutParams betDialogLayoutParams = enterAnimView.getLayoutParams();
            betDialogLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            enterAnimView.setLayoutParams(betDialogLayoutParams);
            updateBgSize((int) topRoomY, (int) (topRoomY + playerHeight));
        }
    }

    /**
     * No-op until bindViews has set bgView.
     */
    private void updateBgSize(int startY, int endY) {
        if (bgView != null) {
            bgView.setVideoArea(startY, endY);
        }
    }

    /**
     * Makes the background visible and plays its start animation with the given info; called by
     * startPkRunnable and restorePkRunnable.
     */
    private void updateBgInfo(LinkPkGetPkInfoBean pkInfoBean) {
        if (bgView != null) {
            bgView.setPkInfo(pkInfoBean);
            bgView.setVisibility(View.VISIBLE);
            bgView.playStartAnimation();
        }
    }

    private boolean isActivityLandscape() {
        if (activity == null) {
            return false;
        }

        return Utils.isLandscape(activity);
    }

    /**
     * Used by resumeOnActivity. Unlike attachBarView, it neither changes the container's
     * visibility nor notifies the host, and a cleared screen leaves the view INVISIBLE rather than
     * GONE.
     */
    private void attachToContainer(View view) {
        barContainer.removeAllViews();
        ViewGroup.LayoutParams em = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barContainer.addView(view, em);

        if (viewsListener != null && viewsListener.isScreenCleared()) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Skipped when either the background or the info is missing.
     */
    private void updateBgView(LinkPkGetPkInfoBean pkInfoBean) {
        if (bgView == null || pkInfoBean == null) {
            return;
        }
        bgView.updateTheme(pkInfoBean);
    }

    /**
     * 显示连麦PK开始动效
     */
    private void showEnterAnimation(LinkPkGetPkInfoBean pkInfo) {
        // With no info the mode defaults to 1, so the happy animation plays.
        int pkMethod = pkInfo != null ? pkInfo.getPkMethod() : 1;
        if (enterAnimView != null) {
            boolean isLeftRed = LianmaiPkUtil.isSingleLayout(pkInfo);
            // Mode 2 uses the gift enter animation and mirrors it horizontally when the left side
            // is not red; the happy assets come in two mirrored files instead, so their scale is
            // reset to 1.
            if (pkMethod == 2) {
                enterAnimView.setImageAssetsFolder("gift_pk_enter/images");
                enterAnimView.setAnimation("gift_pk_enter/load.json");
                if (isLeftRed) {
                    enterAnimView.setScaleX(1);
                } else {
                    //镜像显示
                    enterAnimView.setScaleX(-1);
                }
            } else {
                enterAnimView.setImageAssetsFolder("happy_pk_enter/images");
                enterAnimView.setAnimation(isLeftRed ? "happy_pk_enter/left_red_right_blue_load.json" : "happy_pk_enter/left_blue_right_red_load.json");
                enterAnimView.setScaleX(1);
            }

            // The animation is cancelled and rewound before playing so a replay starts from its
            // first frame.
            enterAnimView.bringToFront();
            enterAnimView.setVisibility(View.VISIBLE);
            enterAnimView.cancelAnimation();
            enterAnimView.setProgress(0f);
            enterAnimView.playAnimation();
        }

        //欢乐模式显示后需要展示PK人相关信息
        if (pkMethod == 1 && enterPlayersView != null) {
            enterPlayersView.bindPkInfo(pkInfo, true);
            handler.postDelayed(showPlayersRunnable, 500L);
        }
    }

    /**
     * Kept so hideAllPkViews and stopEnterAnimation can cancel the fade; cancelling it triggers
     * onAnimationCancel, which hides the players card.
     */
    private ValueAnimator alphaAnimator = null;

    /**
     * Fades the players card from alpha 0 to 1 over 1000 ms; the card is laid out, raised and made
     * visible when the fade starts.
     */
    private Runnable showPlayersRunnable = new Runnable() {
        @Override
        public void run() {
            if (enterPlayersView == null) {
                return;
            }

            alphaAnimator = ValueAnimator.ofFloat(0, 1f);
            alphaAnimator.setDuration(1000);
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (enterPlayersView != null) {
                        enterPlayersView.adjustLayout();
                        enterPlayersView.bringToFront();
                        enterPlayersView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (enterPlayersView != null) {
                        enterPlayersView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    if (enterPlayersView != null) {
                        enterPlayersView.setAlpha(alpha);
                    }
                }
            });
            alphaAnimator.start();
        }
    };

    @Override
    public boolean isLinkEnabled() {
        // True only when activity and host are set, the PK runs and has not stopped, the current
        // user is not one of the sides, the screen is portrait and not cleared. isPkLocked is
        // always true, so it adds no condition. A portrait viewer during a live PK gets true;
        // rotating to landscape gives false.
        return !(activity == null || viewsListener == null) && isPkLocked() && pkRunning && !pkStopped && !isPkPlayer(UserUtilsLite.getUserId())
                && Utils.isPortrait(getActivity())
                && !viewsListener.isScreenCleared();
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public int getPkStatus() {
        if (pkInfo != null) {
            return pkInfo.getPkMethod();
        }
        return 1;
    }

    @Override
    public void setPkStatus(int status) {
        if (barView == null) {
            return;
        }
        barView.onPeopleCountChange(status);
    }

    /**
     * 更新PK顶部容器的位置
     */
    public void updateTopMargin() {
        if (topContainer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
            params.topMargin = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), Utils.isLandscape(activity) ? R.dimen.r5 : R.dimen.r6);
            topContainer.setLayoutParams(params);
            windowInsets.setTopMargin(params.topMargin);
        }
        stopEnterAnimation();
    }

    public void startPk(LinkPkGetPkInfoBean pkInfoBean, boolean isPush) {
        // Does nothing until bindViews has run or once the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogManager.getInstance().i("pk_new", "PKViewsGroup>startPk>mIsStartPk:" + startingPk + ",isPush:" + isPush);
        // While a PK is already starting, this call only updates data. The list must hold two
        // entries because index 1 is read. When the stored left uid differs from the new left uid,
        // the new entries are swapped so each anchor stays on its side.
        if (startingPk) {
            if (!hasPkInfoOf(pkInfoBean)) {
                return;
            }
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfoBeanList = pkInfoBean.getContext().getPkinfo();
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfoBeanL = pkInfoBeanList.get(0);
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfoBeanR = pkInfoBeanList.get(1);
            if (hasPkInfo()) {
                LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfoBeanLastL = this.pkInfo.getContext().getPkinfo().get(0);
                //如果交换左右布局了
                if (pkInfoBeanLastL != null && pkInfoBeanL != null && !TextUtils.isEmpty(pkInfoBeanLastL.getUid()) && !TextUtils.equals(pkInfoBeanLastL.getUid(), pkInfoBeanL.getUid())) {
                    pkInfoBeanList.clear();
                    pkInfoBeanList.add(pkInfoBeanR);
                    pkInfoBeanList.add(pkInfoBeanL);
                }
            }
            this.pkInfo = pkInfoBean;
            if (barView != null) {
                barView.bindPkInfo(pkInfoBean);
            }
            joinPkRoom(pkInfoBean, null);
            return;
        }
        // First start: a pending bar removal is cancelled and the previous bar is cleared. Status
        // 4 means the PK has ended, so the bar is removed and nothing more happens.
        startingPk = true;
        handler.removeCallbacks(removeBarRunnable);
        boolean exit = (pkInfoBean.getStatus() == 4);
        removePkBar(false, exit, false);

        if (exit) {
            return;
        }

        pkRunning = true;
        this.pkInfo = pkInfoBean;

        //倒计时开始时间
        pkStartTime = SystemClock.elapsedRealtime();
        // A pushed start gets a 5000 ms lead plus the limit, e.g. time_limit 300 gives 305000 ms.
        // A pulled start subtracts the time already spent, e.g. limit 300, time 1000 and
        // begin_time 880 give (300 - 120) * 1000 = 180000 ms.
        if (isPush) {
            pkDuration = (+5000) + (pkInfoBean.getTime_limit() * 1000L);
        } else {
            long leftTime = (pkInfoBean.getTime() - pkInfoBean.getBegin_time());
            pkDuration = (pkInfoBean.getTime_limit() - leftTime) * 1000L;
        }
        //创建PK条
        LianmaiPkBarView barView = createBarView(activity);
        this.barView = barView;

        //按照左右位置对数据进行排序
        sortPkInfo(pkInfoBean);
        bgView.setPkInfo(this.pkInfo);
        //已消耗的时间不超过5秒且为推送时播放开始动效
        long leftTime = 0;
        if (!isPush) {
            leftTime = (pkInfoBean.getTime_limit() - (pkInfoBean.getTime() - pkInfoBean.getBegin_time()));
        } else {
            leftTime = pkInfoBean.getTime_limit();
        }
        long cosumeTime = (pkInfoBean.getTime_limit() - leftTime);
        LivingLog.debug("PKViewsGroup", "startPk:cosumeTime:", cosumeTime, "leftTime:", leftTime);
        boolean isClealView = ((Math.abs(cosumeTime) <= 5) && isPush);
        //设置PK条信息
        barView.bindPkInfo(pkInfoBean);
        // Cover setup reads this.pkInfo, already assigned above.
        updateCoverControllers();

        //开始播放PK动效
        if (isClealView) {
            onPkInviteSent();
        } else {
            clearPkState();
        }
        // The initial scores are pushed to the bar through the same path as later updates.
        if (hasPkInfo()) {
            joinPkRoom(pkInfoBean, null);
        }
        notifyPkInfo(pkInfoBean);
        barView.setProgressBackground(null);
        //设置图片信息
        int resId = (LianmaiPkUtil.isSingleLayout(pkInfoBean) ? R.drawable.cg : R.drawable.ch);
        Drawable drawable = activity.getResources().getDrawable(resId);
        barView.setProgressBackground(drawable);
        LianmaiPKCountdownHelper countdownHelper = LianmaiPKCountdownHelper.INSTANCE;
        countdownHelper.setLayoutType(1);
        countdownHelper.setIconRes(R.drawable.td);
    }

    /**
     * Throws if bindViews has not found the countdown view.
     */
    public boolean isCountDownShowing() {
        return countDownView.isRunning();
    }

    /**
     * Gift (one-by-one) variant of startPk: both its duration and the intro decision come from
     * gift_info, which must be present in the info.
     */
    public void startPkWithGift(@Nullable LinkPkGetPkInfoBean pkInfoBean, boolean isPush) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogManager.getInstance().i("pk_new", "PKViewsGroup>startPk2>mIsStartPk:" + startingPk + ",isPush:" + isPush);
        LivingLog.info("pk_debug", "lianmaipkbg-startPK2-pkInfoBean:" + pkInfoBean);
        // The update path matches startPk, with two differences: an update where both sides score
        // 0 is dropped, and the countdown base resets to end_time - time. For example, end_time
        // 1300 and time 1000 give 300000 ms.
        if (startingPk) {
            if (!hasPkInfoOf(pkInfoBean)) {
                return;
            }
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfoBeanList = pkInfoBean.getContext().getPkinfo();
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfoBeanL = pkInfoBeanList.get(0);
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfoBeanR = pkInfoBeanList.get(1);

            if (pkInfoBeanL != null && pkInfoBeanR != null && pkInfoBeanL.getScore() == 0 && pkInfoBeanR.getScore() == 0) {
                return;
            }

            if (hasPkInfo()) {
                LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfoBeanLastL = this.pkInfo.getContext().getPkinfo().get(0);
                //如果交换左右布局了
                if (pkInfoBeanLastL != null && pkInfoBeanL != null && !TextUtils.isEmpty(pkInfoBeanLastL.getUid()) && !TextUtils.equals(pkInfoBeanLastL.getUid(), pkInfoBeanL.getUid())) {
                    pkInfoBeanList.clear();
                    pkInfoBeanList.add(pkInfoBeanR);
                    pkInfoBeanList.add(pkInfoBeanL);
                }
            }
            this.pkInfo = pkInfoBean;
            if (barView != null) {
                barView.bindPkInfo(pkInfoBean);
            }
            pkStartTime = SystemClock.elapsedRealtime();
            long cosumeTime = (pkInfoBean.getContext().gift_info.end_time - pkInfoBean.getTime());
            pkDuration = cosumeTime * 1000L;
            joinPkRoom(pkInfoBean, null);
            return;
        }
        // First start: as in startPk, status 4 removes the bar and returns.
        startingPk = true;
        handler.removeCallbacks(removeBarRunnable);
        boolean clealView = (pkInfoBean.getStatus() == 4);
        removePkBar(false, clealView, false);
        if (clealView) {
            return;
        }
        pkRunning = true;
        this.pkInfo = pkInfoBean;
        LivingLog.info("PKViewsGroup", "end_time: " + pkInfo.getContext().gift_info.end_time + " time: " + pkInfo.getTime() + " start time " + pkInfo.getContext().gift_info.start_time);
        LogManager.getInstance().i("pk_new", "PKViewsGroup>startPk2>end_time: " + pkInfo.getContext().gift_info.end_time + "  time: " + pkInfo.getTime() + " start time " + pkInfo.getContext().gift_info.start_time);
        //尚未到开始时间时播放开始动效
        boolean notStarted = !(pkInfoBean.getTime() > pkInfoBean.getContext().gift_info.start_time);
        //倒计时开始时间
        pkStartTime = SystemClock.elapsedRealtime();
        long cosumeTime = (pkInfoBean.getContext().gift_info.end_time - pkInfoBean.getTime());
        pkDuration = cosumeTime * 1000L;
        LianmaiPkBarView barView = createBarView(activity);
        this.barView = barView;
        //按照左右位置对数据进行排序
        sortPkInfo(pkInfoBean);
        barView.bindPkInfo(pkInfoBean);
        bgView.setPkInfo(pkInfoBean);
        updateCoverControllers();
        //开始播放PK动效
        if (notStarted) {
            onPkInviteSent();
        } else {
            clearPkState();
        }
        if (hasPkInfo()) {
            joinPkRoom(pkInfoBean, null);
        }
        notifyPkInfo(pkInfoBean);
        barView.setProgressBackground(null);
        barView.setProgressBackground(activity.getResources().getDrawable(R.drawable.a3i));
    }

    @Override
    public boolean isPkAvailable() {
        return lianmaiPking;
    }

    /**
     * True when the bean, its context and a non-empty side list exist; callers that read index 1
     * also rely on there being two entries.
     */
    private boolean hasPkInfoOf(LinkPkGetPkInfoBean pkInfoBean) {
        if (pkInfoBean == null || pkInfoBean.getContext() == null || Utils.isEmpty(pkInfoBean.getContext().getPkinfo())) {
            return false;
        }
        return true;
    }

    private boolean hasPkInfo() {
        return hasPkInfoOf(pkInfo);
    }

    public LinkPkGetPkInfoBean getPkInfo() {
        return pkInfo;
    }

    /**
     * Forwards the info to the host when one is set.
     */
    public void notifyPkInfo(LinkPkGetPkInfoBean pkInfoBean) {
        if (viewsListener != null) {
            viewsListener.onPkInfoUpdate(pkInfoBean);
        }
    }

    /**
     * 不显示倒计时，直接开启PK
     **/
    @Override
    public void clearPkState() {
        layoutPkViews(countDownView, enterAnimView);
        if (getPkStatus() == 2) {
            handler.post(startPkRunnable);
        } else {
            handler.post(startPkRunnable);
            handler.postDelayed(enterAnimRunnable, 560L);
            handler.postDelayed(hideViewsRunnable, 5560L);
        }
    }

    /**
     * True between the first start call and a stop or exit; while true, start calls only update
     * data.
     */
    public boolean isStartingPk() {
        return startingPk;
    }

    /**
     * Passes false, so this runs the non-interrupt path of stopHappyPk: settling and punishment
     * rather than closing.
     */
    public void stopPkInterrupted() {
        stopHappyPk(false);
    }

    /**
     * Flags are cleared first: CountDownTask stops on its next tick, PunishmentTask's check can
     * pass, and start calls begin a new PK again. An interrupt closes the PK at once; otherwise
     * the one-on-one punishment text is shown. Times reset after either path.
     */
    public void stopOneByOnePk(boolean interrupt) {
        LogManager.getInstance().i("pk_new", "PKViewsGroup >stopOneByOnePk> interrupt:" + interrupt);
        pkStopped = true;
        lianmaiPking = false;
        stopGiftCover();
        startingPk = false;
        LivingLog.debug("PKViewsGroup", "stopPk:interrupt:" + interrupt);

        clearCoverStatus();
        onPkMatchFound();
        //更新PK分数
        settleResult(interrupt);

        if (interrupt) {
            notifyListenerReady();
            closePk();
        } else {
            startOneByOnePunishment();
        }

        resetPkTimes();
        if (viewsListener != null) {
            viewsListener.onPkStop();
        }
    }

    /**
     * Ends the countdown chain and sets both timing fields to the -1 sentinel.
     */
    private void resetPkTimes() {
        cancelCountDown();
        pkStartTime = -1;
        pkDuration = -1;
    }

    /**
     * Same order as stopOneByOnePk, but without an interrupt the punishment effect is replayed and
     * the timed PunishmentTask starts.
     */
    public void stopHappyPk(boolean interrupt) {
        LogManager.getInstance().i("pk_new", "PKViewsGroup >stopHappyPk> interrupt:" + interrupt);
        pkStopped = true;
        lianmaiPking = false;
        stopGiftCover();
        startingPk = false;
        LivingLog.debug("PKViewsGroup", "stopPk:interrupt:" + interrupt);

        clearCoverStatus();
        onPkMatchFound();

        //更新PK分数
        settleResult(interrupt);

        if (interrupt) {
            notifyListenerReady();
            closePk();
        } else {
            LogManager.getInstance().i("pk_new", "PKViewsGroup >stopHappyPk> startHappyPkPunishmentTask");
            resetBgPunish();
            startPunishment();
        }

        resetPkTimes();
        if (viewsListener != null) {
            viewsListener.onPkStop();
        }
    }

    /**
     * Stops all intro views and the fade but leaves the pending showPlayersRunnable queued;
     * stopEnterAnimation removes that too.
     */
    private void hideAllPkViews() {
        if (enterAnimView != null) {
            enterAnimView.setVisibility(View.GONE);
            enterAnimView.cancelAnimation();
            enterAnimView.setProgress(0f);
        }
        if (countDownView != null) {
            countDownView.setVisibility(View.GONE);
            countDownView.resetCountDown();
        }

        if (enterPlayersView != null) {
            enterPlayersView.setVisibility(View.INVISIBLE);
        }

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    /**
     * Besides hiding the animation and the players card, it removes any queued start of the fade.
     */
    public void stopEnterAnimation() {
        if (enterAnimView != null) {
            enterAnimView.cancelAnimation();
            enterAnimView.setVisibility(View.INVISIBLE);
        }

        if (enterPlayersView != null) {
            enterPlayersView.setVisibility(View.INVISIBLE);
        }

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(showPlayersRunnable);
        }
    }

    /**
     * 显示倒计时
     */
    private void showCountDown() {
        if (countDownView != null) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.startCountDown();
        }
    }

    /**
     * Stops with settlement and punishment (non-interrupt), then resets the background; bindViews
     * must have run.
     */
    public void stopPkAndClear() {
        stopOneByOnePk(false);
        bgView.reset();
    }

    /**
     * 刷新背景
     */
    private void refreshBg() {
        if (bgView == null) {
            return;
        }

        bgView.playResultAnimation();
    }

    /**
     * Closes without stopping the link; see exitPk.
     */
    public void closePk() {
        exitPk(false);
    }

    /**
     * Flags are cleared before anything else so that any tick still running stops.
     * removeCallbacksAndMessages(null) then drops every queued runnable, including task ticks and
     * the players fade. stopLinkMicro is passed on to the host's onPkClosed.
     */
    public void exitPk(boolean stopLinkMicro) {
        pkRunning = false;
        lianmaiPking = false;
        stopGiftCover();
        startingPk = false;

        if (barView != null) {
            barView.resetView();
        }
        stopEnterAnimation();
        dismissDialog();

        handler.removeCallbacks(startPkRunnable);
        handler.removeCallbacks(enterAnimRunnable);
        handler.removeCallbacks(hideViewsRunnable);
        handler.removeCallbacks(exitRunnable);
        handler.removeCallbacks(removeBarRunnable);
        handler.removeCallbacks(updateBgRunnable);
        handler.removeCallbacks(punishBgRunnable);
        handler.removeCallbacks(hideBgRunnable);
        handler.removeCallbacksAndMessages(null);

        resetPkTimes();
        removePkBar(false, true, stopLinkMicro);

        if (listener != null) {
            listener.onPkFinished();
        }

        hideCovers();
    }

    /**
     * After this, the start methods return early because activity is null, and bar removal skips
     * host work because viewsListener is null.
     */
    public void release() {
        exitPk(false);
        activity = null;
        viewsListener = null;
        if (watchesCoverView != null) {
            watchesCoverView.setManager(null);
        }
    }

    /**
     * 移除PK条
     */
    private void removePkBar(boolean hasResult, boolean stopBarAnim, boolean stopLinkMicro) {
        LivingLog.debug("PKViewsGroup", "removePkBar");
        hideAllPkViews();
        exitLianmaiPk(hasResult, stopBarAnim, stopLinkMicro);

        pkInfo = null;
        punishDuration = -1;
        punishStartTime = -1;
    }

    /**
     * Any background punishment is stopped first. Only when gift_info marks a punishment are its
     * text and the topic title shown; this mode runs no timed punishment task.
     */
    private void startOneByOnePunishment() {
        if (bgView != null) {
            bgView.stopPunishment();
        }
        //更新PK信息
        if ((null != pkInfo) && (null != pkInfo.getContext()) && (null != pkInfo.getContext().gift_info)) {
            boolean isPunishment = pkInfo.getContext().gift_info.isPunish();
            LogManager.getInstance().i("pk_new", "PKViewsGroup >startOneByOnePunishmentTask> punish:" + isPunishment);
            if (!isPunishment) {
                return;
            } else {
                //更新bgView的惩罚文字
                if (bgView != null) {
                    bgView.setPunishInfo(pkInfo, null);
                }
                if (barView != null) {
                    barView.setTopicTitle(pkInfo.getTopic());
                }
            }
        }
    }

    /**
     * The previous effect is hidden at once by running the runnable directly on the calling
     * thread. A new one plays for 3 s only for a punishment with a winner other than 0.
     */
    private void resetBgPunish() {
        handler.removeCallbacks(hideBgRunnable);
        //立即隐藏上一次的惩罚动效
        hideBgRunnable.run();
        if (pkInfo != null && pkInfo.isPunishment() && pkInfo.getWinner() != 0) {
            handler.removeCallbacks(punishBgRunnable);
            handler.post(punishBgRunnable);
            handler.postDelayed(hideBgRunnable, 3 * 1000L);
        }
    }

    /**
     * The earlier task is finished so its queued tick does nothing.
     */
    private void startPunishment() {
        //取消上次未执行完的惩罚任务
        if (punishmentTask != null) {
            punishmentTask.finish();
            punishmentTask = null;
        }

        // A task starts only for a punishment with a winner other than 0 that has not ended. The
        // duration is computed only if unset, e.g. punish_end_time 1120 and time 1000 give 120000
        // ms; values set by resumePk are kept.
        if (pkInfo != null && pkInfo.isPunishment() && pkInfo.getWinner() != 0 && !pkInfo.isPunishEnd()) {
            if (punishStartTime <= 0) {
                punishStartTime = SystemClock.elapsedRealtime();
            }

            if (punishDuration <= 0) {
                punishDuration = (pkInfo.punish_end_time - pkInfo.getTime()) * 1000L;
            }

            //开启惩罚任务
            punishmentTask = new PunishmentTask();
            punishmentTask.start();

            if (barView != null && pkInfo.getContext() != null) {
                barView.setTopicTitle(pkInfo.getContext().punish);
            }
        } else {
            // With no punishment to run, the bar is removed 30 s later only when the game is over,
            // and any punishment dialog closes.
            if (bgView != null) {
                bgView.stopPunishment();
            }

            if (LianmaiPkController.isGameOver(getPkInfo())) {
                //只有游戏结束的时候才需要移除pk条
                handler.postDelayed(removeBarRunnable, 30 * 1000L);
            }

            dismissDialog();
        }
    }

    /**
     * 隐藏惩罚框
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void settleResult(boolean clear) {
        settlePkResult(clear, false);
    }

    /**
     * Needs stored info and a bar; clear only stops the background punishment. In one-on-one,
     * winner and loser come from gift_info and their covers show the result. A winner at index 0
     * animates the bar's right player view, and a winner at index 1 animates the left one.
     */
    private void settlePkResult(boolean clear, boolean disableBgAnim) {
        if (!hasPkInfo() || barView == null) {
            return;
        }
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo = pkInfo.getContext().getPkinfo();
        if (clear) {
            bgView.stopPunishment();
            return;
        }
        try {
            int type = getPkStatus();
            if (type == 2) {
                LinkPkGetPkInfoBean.ContextBean.GiftInfo giftInfo = pkInfo.getContext().gift_info;
                String winnerUid = giftInfo.winner;
                String loserUid = giftInfo.loser;
                long winnerUserType = LianmaiPkController.isManager(winnerUid) ? LianmaiPkController.MANAGER_TYPE : 0;
                LianmaiPkVideoCoverController winnerController = findCoverController(winnerUid);
                if (winnerController != null) {
                    winnerController.showWin(winnerUserType);
                }
                LianmaiPkVideoCoverController loserController = findCoverController(loserUid);
                if (loserController != null) {
                    loserController.showLose(winnerUserType);
                }
                if (TextUtils.equals(pkinfo.get(0).getUid(), winnerUid)) {
                    barView.getRightPlayerView().playWinAnimation();
                    if (!disableBgAnim) {
                        refreshBg();
                    }
                } else if (TextUtils.equals(pkinfo.get(1).getUid(), winnerUid)) {
                    barView.getLeftPlayerView().playWinAnimation();
                    if (!disableBgAnim) {
                        refreshBg();
                    }
                }
            } else {
                //获取PK分数
                int leftScore = pkinfo.get(0).getScore();
                int rightScore = pkinfo.get(1).getScore();
                long managerType = 0;
                if (leftScore > rightScore) {
                    managerType = LianmaiPkController.isManager(pkinfo.get(0).getUid()) ? LianmaiPkController.MANAGER_TYPE : 0;
                } else if (leftScore < rightScore) {
                    managerType = (LianmaiPkController.isManager(pkinfo.get(1).getUid()) ? LianmaiPkController.MANAGER_TYPE : 0);
                }
                if (leftScore == rightScore) {
                    this.findCoverController(pkinfo.get(0).getUid()).showDraw();
                    this.findCoverController(pkinfo.get(1).getUid()).showDraw();
                } else if (leftScore > rightScore) {
                    this.findCoverController(pkinfo.get(0).getUid()).showWin(managerType);
                    this.findCoverController(pkinfo.get(1).getUid()).showLose(managerType);
                    barView.getRightPlayerView().playWinAnimation();
                    if (!disableBgAnim) {
                        refreshBg();
                    }
                } else {
                    this.findCoverController(pkinfo.get(0).getUid()).showLose(managerType);
                    this.findCoverController(pkinfo.get(1).getUid()).showWin(managerType);
                    barView.getLeftPlayerView().playWinAnimation();
                    if (!disableBgAnim) {
                        refreshBg();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.getInstance().logException("pk_new", e);
        }
    }

    /**
     * The anchor uid is the room id, sorts first in PkInfoComparator, gets the profile in
     * showPlayerMiniCard and is left out of refreshCoverVisibility.
     */
    public void setAnchor(AuchorBean anchor) {
        this.anchor = anchor;
    }

    /**
     * Has no body in this class, so invites are ignored.
     */
    @Override
    public void startPkInvite(PKCompetitionInviteInfo info, List<AuchorBean> selectedAnchors) {
    }

    /**
     * Returns the first side whose uid matches and that carries an anchor bean; null for an empty
     * uid or without info.
     */
    public AuchorBean findAnchorByUid(String uid) {
        if (hasPkInfo() && !TextUtils.isEmpty(uid)) {
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfo.getContext().getPkinfo();
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pk : pkInfos) {
                if (pk == null) {
                    continue;
                }
                if (pk.getAuchorBean() != null && TextUtils.equals(pk.getUid(), uid)) {
                    return pk.getAuchorBean();
                }
            }
        }
        return null;
    }

    /**
     * 按左右位置对pkInfo进行排序
     */
    private void sortPkInfo(LinkPkGetPkInfoBean bean) {
        if (bean != null && bean.getContext() != null) {
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo = bean.getContext().getPkinfo();
            //排序规则：①房主在左②连麦顺序（房主除外）
            if (Utils.isNotEmpty(pkinfo)) {
                //进行排序
                Collections.sort(pkinfo, new PkInfoComparator());
            }

        }
    }

    /**
     * Hides the anchor info on every cover.
     */
    private void clearCoverSelection() {
        for (LianmaiPkVideoCoverController controller : coverControllers) {
            if (controller == null) {
                continue;
            }
            controller.setAnchorInfoVisible(false);
        }
    }

    /**
     * Removes the highlight from every cover.
     */
    private void clearCoverStatus() {
        for (LianmaiPkVideoCoverController controller : coverControllers) {
            if (controller == null) {
                continue;
            }
            controller.setHighlight(false);
        }
    }

    /**
     * Highlights just the covers whose id belongs to one of the PK sides.
     */
    private void updateCoverFlags() {
        for (LianmaiPkVideoCoverController controller : coverControllers) {
            if (controller == null) {
                continue;
            }
            boolean isPkPlayers = isPkPlayer(controller.getCoverId());
            controller.setHighlight(isPkPlayers);
        }
    }

    /**
     * Restores a PK that has already ended, e.g. after rejoining. Punishment timing comes from the
     * server, e.g. punish_end_time 1120 and time 1000 give 120000 ms. A bar is created only if
     * none exists. The matching stop method settles and enters punishment, then restorePkRunnable
     * reattaches the bar on the next loop.
     */
    public void resumePk(LinkPkGetPkInfoBean pkInfoBean) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (pkInfoBean == null) {
            return;
        }
        pkRunning = true;
        pkInfo = pkInfoBean;
        if (pkInfoBean.isPunishment()) {
            punishStartTime = SystemClock.elapsedRealtime();
            punishDuration = (pkInfoBean.punish_end_time - pkInfoBean.getTime()) * 1000L;
        }

        if (barView == null) {
            barView = createBarView(activity);
        }

        sortPkInfo(pkInfoBean);

        barView.bindPkInfo(pkInfo);

        //更新连麦PK流
        updateCoverControllers();

        layoutPkViews(countDownView, enterAnimView);

        if (hasPkInfo()) {
            joinPkRoom(pkInfoBean, null);
        }

        if (pkInfo.getPkMethod() == 1) {
            stopHappyPk(false);
        } else {
            stopOneByOnePk(false);
        }

        handler.post(restorePkRunnable);
    }

    /**
     * Shows the covers of the PK sides and hides all others.
     */
    private void showOrHideCovers() {
        for (LianmaiPkVideoCoverController controller : coverControllers) {
            if (controller == null) {
                continue;
            }
            boolean isPkPlayers = isPkPlayer(controller.getCoverId());
            if (isPkPlayers) {
                controller.show();
            } else {
                controller.hide();
            }
        }
    }

    /**
     * 为PK双方以外的窗口显示主播信息
     */
    private void refreshCoverVisibility() {
        if ((viewsListener != null && viewsListener.isAnchorInfoHidden()) || isActivityLandscape()) {
            clearCoverSelection();
            return;
        }
        String userId = UserUtilsLite.getUserId();
        String anchorUid = anchor != null ? anchor.uid : "";
        for (LianmaiPkVideoCoverController controller : coverControllers) {
            if (controller == null) {
                continue;
            }
            String uid = controller.getCoverId();
            if (!TextUtils.equals(uid, userId) && !TextUtils.equals(uid, anchorUid)) {
                controller.bindAuchor(findAnchorByUid(uid));
                controller.show();
                controller.setAnchorInfoVisible(true);
                continue;
            }
            controller.setAnchorInfoVisible(false);
        }
    }

    /**
     * Only the two sides' covers are set. They show multi-link when the link manager reports more
     * than one link, and they stay hidden until showOrHideCovers. Index 0 is blue and index 1 red
     * unless the layout is single, which flips both.
     */
    private void updateCoverControllers() {
        if (!hasPkInfo()) {
            return;
        }
        boolean isLeftRed = LianmaiPkUtil.isSingleLayout(pkInfo);
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfo.getContext().getPkinfo();
        LinkManager linkManager = getLinkManager();
        boolean pkStarted = linkManager != null && linkManager.getLinkCount() > 1;
        boolean watching = isLinkEnabled();
        LianmaiPkVideoCoverController controller1 = findCoverController(pkInfos.get(0).getUid());
        if (controller1 != null) {
            controller1.setHighlight(watching);
            controller1.setMultiLink(pkStarted);
            controller1.hide();
            controller1.setBlueSide(!isLeftRed);
        }

        LianmaiPkVideoCoverController controller2 = findCoverController(pkInfos.get(1).getUid());
        if (controller2 != null) {
            controller2.setHighlight(watching);
            controller2.setMultiLink(pkStarted);
            controller2.hide();
            controller2.setBlueSide(isLeftRed);
        }
    }

    /**
     * 查找特定的CoverController
     *
     * @param uid
     * @return
     */
    private LianmaiPkVideoCoverController findCoverController(String uid) {
        LianmaiPkVideoCoverController controller = null;
        for (LianmaiPkVideoCoverController cClt : coverControllers) {
            if (cClt != null && !TextUtils.isEmpty(cClt.getCoverId()) && !TextUtils.isEmpty(uid) && TextUtils.equals(cClt.getCoverId(), uid)) {
                controller = cClt;
                break;
            }
        }
        return controller;
    }

    /**
     * Always true.
     */
    public boolean isPkLocked() {
        return true;
    }

    /**
     * True only while a punishment task is still running and the new bean has the same pkid,
     * status, new_status and punish_end_time, so the caller can tell a repeated punishment update.
     */
    public boolean isSamePunishment(LinkPkGetPkInfoBean pkInfoBean) {
        return !(this.pkInfo == null || pkInfoBean == null) && (punishmentTask != null && !punishmentTask.isFinished())
                && TextUtils.equals(this.pkInfo.getPkid(), pkInfoBean.getPkid()) && (this.pkInfo.getStatus() == pkInfoBean.getStatus())
                && (this.pkInfo.getNew_status() == pkInfoBean.getNew_status())
                && (this.pkInfo.punish_end_time == pkInfoBean.punish_end_time);
    }

    /**
     * pkStopped and pkRunning are cleared even when the host is gone; the container, background
     * and covers change only while the host is alive.
     */
    public void exitLianmaiPk(boolean hasResult, boolean stopBarAnim, boolean stopLinkMicro) {
        LivingLog.debug("LianmaiPkController", "exitLianmaiPk");
        pkStopped = false;
        pkRunning = false;
        if (viewsListener != null && !viewsListener.isDestroyed()) {
            //移除PK条
            barContainer.removeAllViews();
            barContainer.setVisibility(View.GONE);

            viewsListener.onPkStateChanged(true, stopBarAnim);
            if (bgView != null) {
                bgView.setVisibility(View.GONE);
            }
            hideCovers();

            viewsListener.onPkClosed(hasResult, stopLinkMicro);
            bgView.hide();
        }
    }

    /**
     * 隐藏所有的窗口
     */
    public void hideCovers() {
        for (LianmaiPkVideoCoverController controller : coverControllers) {
            if (controller == null) {
                continue;
            }
            controller.hide();
        }
    }

    public boolean isPkStopped() {
        return pkStopped;
    }

    /** After the PK has stopped the anchors are only linked: a tap on one opens its card. */
    public boolean isLinkOnly() {
        return pkStopped;
    }

    /** The PK's length, in ms, that the countdown runs from. */
    public void setDuration(int duration) {
        pkDuration = duration;
    }

    /** Cover link highlighting shows only on a screen that is not cleared (see isLinkEnabled). */
    public void setClearScreen(boolean clear) {
        if (clear) {
            clearCoverStatus();
        } else if (isLinkEnabled()) {
            updateCoverFlags();
        }
    }

    /** An anchor's cover is picked as the gift panel's receiver. */
    public boolean isCoverSelected() {
        // True when any side in pkInfo has selected set; false without info.
        return getSelectedUid() != null;
    }

    /** No anchor picked any more: the flags go and every cover shows unmasked. */
    public void resetCoverSelected() {
        // Clears selected on every side, then removes all cover masks.
        if (hasPkInfo()) {
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pk : pkInfo.getContext().getPkinfo()) {
                if (pk != null) {
                    pk.selected = false;
                }
            }
        }
        stopGiftCover();
    }

    /**
     * Shown in happy mode only, and only once the bar has a view with a context; any earlier
     * dialog is dismissed first.
     */
    public void showPunishDialog(String topic) {

        if (getPkStatus() == 1) {
            if (barView != null && barView.getView() != null && barView.getView().getContext() != null) {
                dismissDialog();
                dialog = new CustomDialogConfirm(barView.getView().getContext());
                dialog.setContent(topic);
                dialog.show();
            }
        }
    }

    /**
     * Reports pkRunning, so it is already true during the intro.
     */
    @Override
    public boolean isPkStarted() {
        return pkRunning;
    }

    /**
     * <pre>
     *     设置主播视频覆盖层
     * </pre>
     *
     * @param coverViews 视频覆盖层
     */
    public void setCoverControllers(List<LianmaiPkVideoCoverController> coverViews) {
        // The watch cover goes first, followed by the given covers; a null entry is possible
        // before bindViews, and every loop over the list skips nulls.
        coverControllers.clear();
        coverControllers.add(watchesCoverView);
        coverControllers.addAll(coverViews);
    }

    /**
     * Returns the uid of the first side with selected set, or null.
     */
    public String getSelectedUid() {
        if (!hasPkInfo()) {
            return null;
        }
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfo.getContext().getPkinfo();
        for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pk : pkInfos) {
            if (pk == null) {
                continue;
            }
            if (pk.selected) {
                return pk.getUid();
            }
        }
        return null;
    }

    /**
     * 选择视频封面
     *
     * @param selectedUid 被选中的主播uid
     */
    public void selectCover(String selectedUid) {
        if (TextUtils.isEmpty(selectedUid)) {
            return;
        }
        if (!hasPkInfo()) {
            return;
        }

        for (LianmaiPkVideoCoverController controller : coverControllers) {
            if (controller == null) {
                continue;
            }
            controller.setMaskVisible(!TextUtils.equals(controller.getCoverId(), selectedUid));
        }
    }

    /**
     * Null when no cover matches the uid.
     */
    public Rect getCoverBounds(String uid) {
        LianmaiPkVideoCoverController controller = findCoverController(uid);
        if (controller != null) {
            return controller.getCoverBounds();
        }
        return null;
    }

    public ViewGroup getTopContainer() {
        return topContainer;
    }

    /**
     * Removes the mask from every cover.
     */
    public void stopGiftCover() {
        for (LianmaiPkVideoCoverController controller : coverControllers) {
            if (controller != null) {
                controller.setMaskVisible(false);
            }
        }
    }

    /**
     * Closes the PK, then resets the background if it was bound.
     */
    public void finishPkView() {
        closePk();
        if (bgView != null) {
            bgView.reset();
        }
    }

    /**
     * Must run before any start method: it stores the activity, finds every view and sets the top
     * margin for the current orientation.
     */
    public void bindViews(Activity context, View rootView) {
        this.activity = context;

        barContainer = rootView.findViewById(R.id.bip);
        MarginWindowInsetsKt.applyMarginInsets(barContainer);

        topContainer = rootView.findViewById(R.id.cej);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
        params.topMargin = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), Utils.isLandscape(activity) ? R.dimen.r5 : R.dimen.r6);
        topContainer.setLayoutParams(params);
        windowInsets = MarginWindowInsetsKt.applyMarginInsets(topContainer);

        countDownView = rootView.findViewById(R.id.cet);
        bgView = rootView.findViewById(R.id.bio);
        enterAnimView = (LottieAnimationView) rootView.findViewById(R.id.bv2);
        enterPlayersView = rootView.findViewById(R.id.auz);
        watchesCoverView = rootView.findViewById(R.id.h0);

        // 记录系统窗口的inset，不消费
        ViewCompat.setOnApplyWindowInsetsListener(watchesCoverView, (view, insets) -> {
            view.setTag(R.id.eax, Integer.valueOf(insets.getSystemWindowInsetTop()));
            return insets;
        });
        watchesCoverView.setManager(this);
    }

    /**
     * Each call rebinds the watch cover and sets a new click listener for the given uid.
     */
    public LianmaiPkVideoCoverView getCoverView(String uid) {
        if (watchesCoverView != null) {
            watchesCoverView.setUid(uid);
            watchesCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // During a running PK, if the tapped uid is a side, the current user is not
                    // one and no countdown shows, only that side is marked selected and the gift
                    // panel refreshes. Every other case opens the anchor profile.
                    if (isPkRunning() && hasPkInfo()) {
                        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfo.getContext().getPkinfo();
                        boolean uidInPk = false;
                        boolean watchedUserInPk = false;
                        for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pk : pkInfos) {
                            if (pk == null) {
                                continue;
                            }
                            if (TextUtils.equals(pk.getUid(), uid)) {
                                uidInPk = true;
                            }

                            if (TextUtils.equals(pk.getUid(), UserUtilsLite.getUserId())) {
                                watchedUserInPk = true;
                            }
                        }

                        if (uidInPk && !watchedUserInPk && !isCountDownShowing()) {
                            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pk : pkInfos) {
                                if (pk == null) {
                                    continue;
                                }
                                pk.selected = false;
                                if (TextUtils.equals(pk.getUid(), uid)) {
                                    pk.selected = true;
                                }
                            }
                            if (viewsListener != null) {
                                viewsListener.refreshGift();
                            }
                            return;
                        }
                    }

                    if (viewsListener != null) {
                        viewsListener.showAuthorProfile();
                    }
                }
            });
        }
        return watchesCoverView;
    }

    /**
     * False for an empty uid or without info; otherwise true if any side has this uid.
     */
    public boolean isPkPlayer(String uid) {
        if (!hasPkInfo() || TextUtils.isEmpty(uid)) {
            return false;
        }
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfo.getContext().getPkinfo();
        for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pk : pkInfos) {
            if (pk != null && TextUtils.equals(pk.getUid(), uid)) {
                return true;
            }
        }
        return false;
    }

    public void setListener(PKViewsGroup.OnPKViewGroupListener listener) {
        this.listener = listener;
    }

    public void setViewsListener(PKViewsListener viewsListener) {
        this.viewsListener = viewsListener;
    }

    /**
     * Tells the host the PK views are ready.
     */
    public void notifyListenerReady() {
        if (viewsListener != null) {
            viewsListener.onPkReady();
        }
    }

    /**
     * Replaces and sorts the info; the scores are pushed only when a bar exists.
     */
    public void updatePkInfo(LinkPkGetPkInfoBean info) {
        pkInfo = info;
        sortPkInfo(pkInfo);
        if (barView != null && hasPkInfo()) {
            joinPkRoom(info, null);
        }
    }

    /** The PK's controller (its bar, count-down and score), made for these views on first use. */
    @Override
    public LianmaiPkController getPkController() {
        if (pkController == null) {
            pkController = new LianmaiPkController();
            pkController.setLianmaiPkManager(this);
        }
        return pkController;
    }

    /** The room's gift total the PK starts from; the bar shows the PK info's own scores, so it is only logged. */
    @Override
    public void setTotalNum(int total) {
        LivingLog.debug("PKViewsGroup", "setTotalNum:", total);
    }

    /**
     * Showing the views restores the bar state, enables audio and, if linking is allowed,
     * highlights the sides. Hiding disables audio and clears highlights. The background follows in
     * both cases.
     */
    @Override
    public void setPkViewVisible(boolean visible) {
        if (visible) {
            if (viewsListener != null) {
                viewsListener.onPkStateChanged(false, false);
            }
            setPkAudioEnabled(true);
            if (isLinkEnabled()) {
                updateCoverFlags();
            }
        } else {
            setPkAudioEnabled(false);
            clearCoverStatus();
        }
        if (bgView != null) {
            bgView.setShown(visible);
        }
    }

    /**
     * Rebuilds the views on a new activity from the stored info. A happy PK with status 4 and no
     * punishment counts as over and is skipped.
     */
    public void resumeOnActivity(Activity context) {
        if (context == null || context.isFinishing()) {
            return;
        }

        if (!hasPkInfo()) {
            return;
        }

        if (pkInfo.getPkMethod() == 1 && pkInfo.getStatus() == 4 && !pkInfo.isPunishment()) {
            LivingLog.info("pk_debug", "happy-pk  is over");
            return;
        }

        // While the countdown shows, only the bar, the covers and the background's seconds are
        // rebuilt; startPkRunnable attaches the bar later.
        if (isCountDownShowing()) {
            barView = createBarView(context);
            barView.bindPkInfo(pkInfo);
            updateCoverControllers();
            if (countDownTask != null) {
                bgView.updateCountDown(countDownTask.getRemainingSeconds());
            }
            return;
        }

        LianmaiPkBarView barView = createBarView(context);
        this.barView = barView;

        barView.bindPkInfo(pkInfo);
        updateCoverControllers();
        refreshCoverState();

        // A stopped PK gets its result replayed without the background animation, and its
        // punishment restarts with the saved deadline. A live one resyncs the countdown seconds.
        if (!isPkAvailable()) {
            bgView.setRestored(true);
            settlePkResult(false, true);
            startPunishment();
        } else if (countDownTask != null) {
            bgView.updateCountDown(countDownTask.getRemainingSeconds());
        }

        // The bar is attached before updatePkInfo so that joinPkRoom finds it and pushes the
        // scores.
        attachToContainer(barView.getView());

        updatePkInfo(pkInfo);
        barView.setViewVisible(true);
    }

    /**
     * Same value as isPkStarted.
     */
    public boolean isPkRunning() {
        return pkRunning;
    }

    /**
     * Inverts the flag for the background; no-op before bindViews.
     */
    public void setBgHidden(boolean hidden) {
        if (bgView != null) {
            bgView.setShown(!hidden);
        }
    }

    /** Keeps the window's top inset on the view (tag eax), as bindViews does for the cover. */
    static void applyWindowInsets(View view, WindowInsetsCompat insets) {
        view.setTag(R.id.eax, Integer.valueOf(insets.getSystemWindowInsetTop()));
    }

    /**
     * Lays out again only when both views were found.
     */
    public void relayoutPkViews() {
        if (countDownView != null && enterAnimView != null) {
            layoutPkViews(countDownView, enterAnimView);
        }
    }

    /**
     * This class is both the manager and its own provider.
     */
    @Override
    public LianmaiPkManager getPkManager() {
        return this;
    }

    /** The video covers of the PK's sides. */
    private final LianmaiPkVideoCoverManager videoCoverManager = new com.prinono.zego.lianmaipk.impl.LianmaiPkVideoCoverMgrImpl();

    @Override
    public LianmaiPkVideoCoverManager getVideoCoverManager() {
        return videoCoverManager;
    }

    /**
     * No anchor manager is provided; callers get null.
     */
    @Override
    public LinkPkAuchorManager getAuchorManager() {
        return null;
    }

    /**
     * Only an activity of type WatchesListActivity supplies a link manager; any other activity
     * gives null.
     */
    @Override
    public LinkManager getLinkManager() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof WatchesListActivity) {
            return ((WatchesListActivity) activity).getLinkManager();
        }
        return null;
    }

    /**
     * The room anchor's uid, or null before setAnchor.
     */
    @Override
    public String getPkRoomId() {
        return anchor == null ? null : anchor.getUid();
    }

    /**
     * Has no body here; both stop methods still call it.
     */
    @Override
    public void onPkMatchFound() {
    }

    /**
     * No-op until a bar exists.
     */
    @Override
    public void setPkAudioEnabled(boolean enabled) {
        if (barView == null) {
            return;
        }
        barView.setAudioEnabled(enabled);
    }

    /**
     * Always false.
     */
    @Override
    public boolean isPkReady() {
        return false;
    }

    /**
     * Needs a bar and stored info. The incoming bean is sorted, and each side's score and
     * supporters are copied by uid into the stored info.
     */
    @Override
    public void joinPkRoom(LinkPkGetPkInfoBean pkInfoBean, LianmaiPkBgView bgView) {
        LivingLog.debug("PKViewsGroup", "回调到总控制器内:pkInfoBean:" + pkInfoBean + "mLianmaiPkViewCtrl:" + barView);
        if (barView == null) {
            return;
        }
        if (!hasPkInfo()) {
            return;
        }
        if (pkInfoBean != null && pkInfoBean.getContext() != null) {
            //按照左右位置对数据进行排序
            sortPkInfo(pkInfoBean);
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfoBeans = pkInfoBean.getContext().getPkinfo();
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfoBeanl : pkInfoBeans) {
                if (pkInfoBeanl == null) {
                    continue;
                }
                updatePkScore(pkInfoBeanl);
            }
            // The bar never moves backward: both new scores must be at least the current progress.
            // At 120/80, an update of 130/75 is ignored as a whole.
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfo.getContext().getPkinfo();
            int left = pkInfos.get(0).getScore();
            int right = pkInfo.getContext().getPkinfo().get(1).getScore();
            if (left >= barView.getLeftProgress() && right >= barView.getRightProgress()) {
                //分数不回退
                barView.updateScore(left, right);
                syncPkScores();
            }
            // For one-on-one updates with gift_info, a game_status 1 to 3 update whose version is
            // not newer than the background's is dropped.
            if (pkInfoBean.getContext().pk_method == 2 && pkInfoBean.getContext().gift_info != null) {
                long time = this.bgView.getOneByOneVersion();
                if ((pkInfoBean.getContext().gift_info.game_status == 1 || pkInfoBean.getContext().gift_info.game_status == 2 || pkInfoBean.getContext().gift_info.game_status == 3) &&
                        pkInfoBean.getOneByOneVersion() <= time) {
                    return;
                }
                // Status 1 sets the start info once, while the background has no current uid, and
                // marks the game as started if the server time is past start_time.
                if (pkInfoBean.getContext().gift_info.game_status == 1) {
                    if (TextUtils.isEmpty(this.bgView.getCurrentUid())) {
                        this.bgView.setOneByOneStartPkInfo(pkInfoBean);
                        boolean isStarted = pkInfoBean.getTime() > pkInfoBean.getContext().gift_info.start_time;
                        if (isStarted) {
                            //说明游戏已经开始！
                            this.bgView.onOneByOneStarted();
                        }
                        LogManager.getInstance().i("pk_new", "PKViewsGroup>updatePKScore>setOneByOneStartPkInfo--started:" + isStarted);
                    }
                } else {
                    // A status 2 or 3 update with a new current_uid starts a new round. The timer
                    // resets to end_time - time (e.g. 1300 - 1000 gives 300000 ms), the countdown
                    // style and round update, and the running countdown restarts.
                    if ((pkInfoBean.getContext().gift_info.game_status == 2 || pkInfoBean.getContext().gift_info.game_status == 3)
                            && !TextUtils.equals(this.bgView.getCurrentUid(), pkInfoBean.getContext().gift_info.current_uid)) {
                        this.pkStartTime = SystemClock.elapsedRealtime();
                        this.pkDuration = (pkInfoBean.getContext().gift_info.end_time - pkInfoBean.getTime()) * 1000L;
                        //更新轮次信息
                        LianmaiPkUtil.updateCountdownStyle(pkInfoBean);
                        this.bgView.updateRound();
                        if (countDownTask != null) {
                            countDownTask.start();
                        }
                        LogManager.getInstance().i("pk_new", "PKViewsGroup>updatePKScore>left-time:" + this.pkDuration / 1000 + "S,position:" + LianmaiPKCountdownHelper.INSTANCE.getLayoutType());
                    }
                    this.bgView.updateOneByOneInfo(pkInfoBean);
                }
            }
        }
    }

    /**
     * Index 0's supporters go to the left player view and index 1's to the right.
     */
    private void syncPkScores() {
        if (!hasPkInfo()) {
            return;
        }
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfo.getContext().getPkinfo();
        barView.getLeftPlayerView().updateSupporters(pkInfos.get(0));
        barView.getRightPlayerView().updateSupporters(pkInfos.get(1));
    }

    /**
     * The stored entries' uids must be non-null because equals is called on them; an unknown uid
     * changes nothing.
     */
    private void updatePkScore(LinkPkGetPkInfoBean.ContextBean.PkinfoBean bean) {
        if (!hasPkInfo()) {
            return;
        }
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfo.getContext().getPkinfo();
        if (pkInfos.get(0).getUid().equals(bean.getUid())) {
            pkInfos.get(0).setScore(bean.getScore());
            pkInfos.get(0).setSupporters(bean.getSupporters());
        } else if (pkInfos.get(1).getUid().equals(bean.getUid())) {
            pkInfos.get(1).setScore(bean.getScore());
            pkInfos.get(1).setSupporters(bean.getSupporters());
        }
    }

    /**
     * The room anchor gets the profile; any other uid gets its slave link's card, looked up
     * through the link manager, and nothing happens without one.
     */
    @Override
    public void showPlayerMiniCard(String uid) {
        LivingLog.debug("PKViewsGroup", "showPlayerMiniCard:uid:", uid);
        if (TextUtils.isEmpty(uid) || viewsListener == null) {
            return;
        }

        if (anchor != null && TextUtils.equals(uid, anchor.getUid())) {
            viewsListener.showAuthorProfile();
            return;
        }

        LinkManager manager = getLinkManager();
        if (manager == null) {
            return;
        }

        SlaveLink slave = manager.getSlaveLink(uid);
        viewsListener.showSlaveCard(slave);
    }

    /**
     * Skipped while the PK is not running or the countdown shows.
     */
    public void refreshCovers() {
        if (!isPkRunning() || isCountDownShowing()) {
            return;
        }

        refreshCoverVisibility();
    }

    public interface OnPKViewGroupListener {
        void onPkFinished();
        void onCountDownOver();
    }

    /**
     * The room anchor sorts first; the rest follow by ascending linkid, and equal linkids return
     * -1.
     */
    private class PkInfoComparator implements Comparator<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> {
        @Override
        public int compare(LinkPkGetPkInfoBean.ContextBean.PkinfoBean lhs, LinkPkGetPkInfoBean.ContextBean.PkinfoBean rhs) {
            if (anchor != null) {
                if (TextUtils.equals(anchor.getUid(), lhs.getUid())) {
                    return -1;
                }

                if (TextUtils.equals(anchor.getUid(), rhs.getUid())) {
                    return 1;
                }
            }

            return (lhs.getLinkid() <= rhs.getLinkid()) ? -1 : 1;
        }
    }

    /**
     * The topic and punishment are saved for the confirm view whenever the nested context exists,
     * even without a running PK; the stored info and the bar title update only when info exists.
     */
    public void updateTopicAndPunish(LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean context) {
        if (context.context != null) {
            PKCompetitionConfirmView.saveTopicAndPunish(context.context.getTopic(), context.context.punish);
        }

        if (pkInfo == null) {
            return;
        }

        pkInfo.replaceTopicAndPunish(context);
        if (barView != null) {
            barView.setTopicTitle(pkInfo.getTopic());
        }
    }
}
