/*
 * Shows popup tips in a live-streaming screen, each pointing at a toolbar or bottom-bar view, and
 * paces them with handler messages. enqueueTips fills a queue with the tips whose preference
 * counters are still 0, choosing them by audio or video mode. startTipQueue posts the first
 * message. handleMessage then takes one tip at a time and shows it in a shared popup with a bounce
 * animation. It hides the tip after 5 s and moves to the next after 2 s more; when the queue is
 * empty it shows the meiyan popup and reports that to the listener. A separate PK tip is scheduled
 * by schedulePkTip, appears after five minutes and hides ten seconds later.
 */
package com.bralefen.live;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.WeakHandler;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.view.IndicatorLayout;

import java.util.LinkedList;
import java.util.Random;

/**
 * 直播界面，弹出式提示类
 */
public class PopupTipsLive implements WeakHandler.IHandler {

    // 文字
    private static final String liveToolBarText1 = StringUtils.getString(R.string.ay5);
    private static final String liveToolBarText2 = StringUtils.getString(R.string.ay6);
    private static final String liveMoreText1 = StringUtils.getString(R.string.axz);
    private static final String liveMoreText2 = StringUtils.getString(R.string.ay0);
    private static final String liveRecordText = StringUtils.getString(R.string.ay2);
    private static final String livePkText = StringUtils.getString(R.string.ay1);
    private static final String liveTaskText = StringUtils.getString(R.string.ay3);

    /**
     * Audio mode has no record tip, so liveRecordText has no audio counterpart.
     */
    private static final String audioToolBarText1 = StringUtils.getString(R.string.axt);
    private static final String audioToolBarText2 = StringUtils.getString(R.string.axu);
    private static final String audioMoreText1 = StringUtils.getString(R.string.axp);
    private static final String audioMoreText2 = StringUtils.getString(R.string.axq);
    private static final String audioPkText = StringUtils.getString(R.string.axr);
    private static final String audioTaskText = StringUtils.getString(R.string.axs);

    /**
     * Fallback PK text, used only when the string array lookup in LivePkTip returns null.
     */
    private static final String defaultPkTipText = StringUtils.getString(R.string.ay4);

    /**
     * Callbacks into the view layer. Every call site checks the listener for null first. With no
     * listener, isTipEnabled and canShowTips count as true and the notifications are skipped.
     */
    public interface OnPopTipsLiveListener {
        // 是否开启提示
        boolean isTipEnabled();
        // 是否可以弹出
        boolean canShowTips();
        // 提示显示状态发生变化
        void onTipsVisibilityChanged(boolean isOutside);
        // 点击美妆
        void onMeiyanClicked();
    }

    /**
     * Base of every tip: an anchor view plus optional timing. show() places a popup relative to
     * the anchor's window coordinates. As an inner class, it uses the enclosing instance's shared
     * popup, layout, text view, listener and activity.
     */
    abstract class LiveTip {
        /**
         * Delay before a scheduled tip appears. Only LivePkTip sets it (300000 ms, five minutes),
         * and only schedulePkTip reads it. Queued tips keep 0 and are paced by fixed handler
         * delays instead.
         */
        long displayDelay; // ms
        /**
         * How long a PK tip stays up before TIPS_HIDE_PK_TIPS dismisses it; queued tips ignore it.
         */
        long hideDelay; // ms
        View anchorView;

        LiveTip(View target) {
            anchorView = target;
        }

        LiveTip(View target, long delay, long hide_delay) {
            anchorView = target;
            displayDelay = delay;
            hideDelay = hide_delay;
        }

        /**
         * A tip counts as valid only while its anchor exists and is VISIBLE. For INVISIBLE or GONE
         * anchors the queue skips the tip instead of placing it over an empty spot.
         */
        boolean isVisible() {
            if (anchorView == null || anchorView.getVisibility() != View.VISIBLE) {
                return false;
            }
            return true;
        }

        abstract void show();
    }

    class LiveToolBarTip extends LiveTip {
        String text;
        /**
         * Preference key whose counter, read by shouldShowTip, decides whether this tip is ever
         * enqueued again.
         */
        String prefKey; // 本地存储值

        LiveToolBarTip(View target, String str, String key) {
            super(target);
            text = str;
            prefKey = key;
        }

        /**
         * Adds the listener's global switch on top of the anchor check; with no listener the
         * switch counts as on.
         */
        @Override
        boolean isVisible() {
            // 开关判断
            boolean isEnabled = true;
            if (listener != null) {
                isEnabled = listener.isTipEnabled();
            }
            return isEnabled && super.isVisible();
        }

        /**
         * The show counter is incremented outside the popup check, so a tip is marked as seen
         * whenever show() runs, even if the popup could not be built.
         */
        @Override
        public void show() {
            // Tip
            if (tipPopup != null && tipLayout != null) {
                // 显示 Tip
                tipText.setText(text);
                tipLayout.setIndicatorDirection(1);
                tipLayout.setIndicatorGravity(2);
                tipLayout.setIndicatorOffset(DisplayUtils.dip2px(20.0F));
                tipLayout.updateIndicator();
                // measure(0, 0) passes an UNSPECIFIED spec, so the not-yet-shown layout reports
                // its wrap-content size, which the position offsets below need.
                tipLayout.measure(0, 0);
                // 定位
                int[] anchorLocation = new int[2];
                anchorView.getLocationInWindow(anchorLocation);
                // Gravity 0 with window coordinates puts the tip's top-left corner at the given
                // point. The tip's right edge lands two thirds across the anchor: anchor x 600,
                // width 90 and tip width 300 give 600 - 300 + 60 = 360, so the right edge is at
                // 660. Vertically the tip sits 10dp below the anchor's bottom.
                tipPopup.showAtLocation(anchorView, 0,
                        anchorLocation[0] - tipLayout.getMeasuredWidth() + anchorView.getWidth() * 2 / 3,
                        anchorLocation[1] + anchorView.getMeasuredHeight() + DisplayUtils.dip2px(10.0F));
            }
            // 更新本地记录
            incrementShowCount(prefKey);
        }
    }

    /**
     * Only the anchor check applies to this tip; the listener's isTipEnabled switch is not
     * consulted.
     */
    class LiveMoreTip extends LiveTip {
        String text;
        String prefKey; // 本地存储值

        LiveMoreTip(View target, String str, String key) {
            super(target);
            text = str;
            prefKey = key;
        }

        @Override
        public void show() {
            // Tip
            if (tipPopup != null && tipLayout != null) {
                // 显示 Tip
                tipText.setText(text);
                tipLayout.setIndicatorDirection(3);
                tipLayout.setIndicatorGravity(0);
                tipLayout.setIndicatorOffset(DisplayUtils.dip2px(8.0F));
                tipLayout.updateIndicator();
                tipLayout.measure(0, 0);
                // 定位
                int[] anchorLocation = new int[2];
                anchorView.getLocationInWindow(anchorLocation);
                // Puts the tip's left edge 8dp left of the anchor's horizontal centre and its
                // bottom 5dp above the anchor's top. For example, anchor x 40 and width 60 give x
                // = 40 + 30 - 8dp.
                tipPopup.showAtLocation(anchorView, 0,
                        anchorLocation[0] + anchorView.getWidth() / 2 - DisplayUtils.dip2px(8.0F),
                        anchorLocation[1] - tipLayout.getMeasuredHeight() - DisplayUtils.dip2px(5.0F));
            }
            // 更新本地记录
            incrementShowCount(prefKey);
        }
    }

    /**
     * Centred tip used for the record, PK and task anchors; like LiveMoreTip, it ignores
     * isTipEnabled.
     */
    class LiveCenterTip extends LiveTip {
        String text;
        String prefKey; // 本地存储值

        LiveCenterTip(View target, String str, String key) {
            super(target);
            text = str;
            prefKey = key;
        }

        @Override
        public void show() {
            // Tip
            if (tipPopup != null && tipLayout != null) {
                // 显示 Tip
                tipText.setText(text);
                tipLayout.setIndicatorDirection(3);
                tipLayout.setIndicatorGravity(4);
                tipLayout.updateIndicator();
                tipLayout.measure(0, 0);
                // 定位
                int[] anchorLocation = new int[2];
                anchorView.getLocationInWindow(anchorLocation);
                // Centres the tip over the anchor: anchor x 200, width 100 and tip width 240 give
                // 200 + 50 - 120 = 130. The tip's bottom sits 5dp above the anchor.
                tipPopup.showAtLocation(anchorView, 0,
                        anchorLocation[0] + anchorView.getWidth() / 2 - tipLayout.getMeasuredWidth() / 2,
                        anchorLocation[1] - tipLayout.getMeasuredHeight() - DisplayUtils.dip2px(5.0F));
            }
            // 更新本地记录
            incrementShowCount(prefKey);
        }
    }

    // 美妆
    class LiveMeiyanTip extends LiveTip {
        /**
         * Inflated once and reused; the popup window that holds it is the outer class's
         * meiyanPopup field.
         */
        private RelativeLayout meiyanView;

        LiveMeiyanTip(View target) {
            super(target);
        }

        @Override
        boolean isVisible() {
            // 开关判断
            boolean isEnabled = true;
            if (listener != null) {
                isEnabled = listener.isTipEnabled();
            }
            return super.isVisible() && isEnabled;
        }

        /**
         * Only forwards the tap to the listener; this method does not dismiss the popup.
         */
        private void onMeiyanClick(View v) {
            if (listener != null) {
                listener.onMeiyanClicked();
            }
        }

        @Override
        void show() {
            // With no activity there is no inflater, so nothing is shown. This tip keeps no show
            // counter, so PreferenceManager.isMeiyanTipDisabled is its only persistent off switch.
            if (activity == null) {
                return;
            }

            // View
            if (meiyanView == null) {
                meiyanView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.a9i, null, false);
                TextView btnText = (TextView) meiyanView.findViewById(R.id.dkl);
                btnText.setText("<<左滑打开");
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                meiyanView.setLayoutParams(params);
            }

            // Popup
            if (meiyanPopup == null) {
                // The popup gets no background and is not outside-touchable, so taps outside leave
                // it up; dismissMeiyanPopup is what removes it.
                meiyanPopup = new PopupWindow(meiyanView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                meiyanPopup.setOutsideTouchable(false);
                meiyanPopup.update();

                // Measured only when the popup is first created; that width is reused by every
                // later show() call to position it.
                meiyanView.measure(0, 0);
                meiyanView.setOnClickListener(v -> onMeiyanClick(v));
            }

            // 定位
            int[] anchorLocation = new int[2];
            anchorView.getLocationInWindow(anchorLocation);
            // Aligns the popup's right edge 8dp inside the anchor's right edge and places it 4dp
            // below the anchor. For example, anchor x 0, measured width 720 and popup width 200
            // give x = 720 - 200 - 8dp.
            meiyanPopup.showAtLocation(anchorView, 0,
                    anchorLocation[0] + anchorView.getMeasuredWidth() - meiyanView.getMeasuredWidth() - DisplayUtils.dip2px(8.0F),
                    anchorLocation[1] + anchorView.getMeasuredHeight() + DisplayUtils.dip2px(4.0F));
        }
    }

    /**
     * Not queued: schedulePkTip posts it with displayDelay, and handleMessage hides it after
     * hideDelay. It never touches a show counter, so it can appear in every session.
     */
    class LivePkTip extends LiveTip {
        LivePkTip(View target) {
            super(target, 5 * 60 * 1000, 10 * 1000);
        }
        @Override
        public void show() {
            // Tip
            if (tipPopup != null && tipLayout != null) {
                // 每次随机
                String text = defaultPkTipText;
                // Picks a random entry on each show; the default text is kept only if the array
                // lookup returns null.
                String[] tips = tipLayout.getResources().getStringArray(R.array.g);
                if (tips != null) {
                    Random random = new Random();
                    int index = random.nextInt(tips.length);
                    text = tips[index];
                }
                // 显示 Tip
                tipText.setText(text);
                tipLayout.setIndicatorDirection(3);
                tipLayout.setIndicatorGravity(4);
                tipLayout.updateIndicator();
                tipLayout.measure(0, 0);
                // 定位
                int[] anchorLocation = new int[2];
                anchorView.getLocationInWindow(anchorLocation);
                tipPopup.showAtLocation(anchorView, 0,
                        anchorLocation[0] + anchorView.getWidth() / 2 - tipLayout.getMeasuredWidth() / 2,
                        anchorLocation[1] - tipLayout.getMeasuredHeight() - DisplayUtils.dip2px(5.0F));
            }
        }
    }

    /**
     * Message codes. TIPS_SHOW_COMMON_TIPS ends a queued tip's display: it dismisses the tip and
     * advances the queue.
     */
    private final static int TIPS_SHOW_TOOLBAR_TIPS = 1001;
    private final static int TIPS_SHOW_COMMON_TIPS = 1002;
    private final static int TIPS_SHOW_PK_TIPS = 3001;
    private final static int TIPS_HIDE_PK_TIPS = 3002;

    private Activity activity;
    /**
     * Shared by every queued tip and the PK tip; each show() overwrites the text and indicator
     * settings before positioning.
     */
    private PopupWindow tipPopup = null;    // 弹出Tip
    private IndicatorLayout tipLayout = null;
    private TextView tipText = null;

    private PopupWindow meiyanPopup;        // 弹出美妆
    private TranslateAnimation bounceAnimation;

    private WeakHandler handler = new WeakHandler(this);
    /**
     * First-in-first-out list of pending tips, filled by enqueueTips and drained one entry per
     * TIPS_SHOW_TOOLBAR_TIPS message.
     */
    private LinkedList<LiveTip> tipQueue = new LinkedList<>();
    /**
     * Created at most once, only in video mode, and shown by updateMeiyanTip once the queue runs
     * empty.
     */
    private LiveMeiyanTip meiyanTip;

    /**
     * Set by pauseTips. It stops queue advancement in handleMessage and startTipQueue but is not
     * checked on the PK tip path.
     */
    private boolean paused = false; // 是否暂停

    public OnPopTipsLiveListener listener; // 视图层监听器

    public PopupTipsLive(Activity live) {
        activity = live;
    }

    /**
     * Reads the per-key counter, adds one and writes it back; a key never stored reads as 0 and
     * becomes 1.
     */
    private void incrementShowCount(String key) {
        int count = PreferenceManagerLite.getInt(key, 0) + 1;
        PreferenceManagerLite.putInt(key, count);
    }

    /**
     * Builds the shared popup on first use; later calls do nothing. tipText is looked up only when
     * the popup is created, by which point tipLayout already exists.
     */
    private void initTipViews() {
        if (activity == null) { // Activity 销毁
            return;
        }

        // View
        if (tipLayout == null) {
            tipLayout = (IndicatorLayout) activity.getLayoutInflater().inflate(R.layout.a2j, null, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipLayout.setLayoutParams(params);
        }

        // Popup
        if (tipPopup == null) {
            tipText = (TextView) tipLayout.findViewById(R.id.ddq);

            tipPopup = new PopupWindow(tipLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Lets outside touches dismiss the popup; older PopupWindow versions honour
            // setOutsideTouchable only when a background drawable is set.
            tipPopup.setBackgroundDrawable(new BitmapDrawable());
            tipPopup.setOutsideTouchable(true);
            tipPopup.update();
        }
    }

    // 每个提示只显示一次
    private boolean shouldShowTip(String key) {
        // True only while the stored count is 0. A count of 0 means the tip is enqueued and shown,
        // the count becomes 1, and the tip is never enqueued again.
        return PreferenceManagerLite.getInt(key, 0) < 1;
    }

    // tips 是否允许显示
    private boolean isTipAllowed() {
        // Only the PK tip path calls this; queued tips do not.
        boolean isAllowed = true;
        if (listener != null) {
            isAllowed = listener.canShowTips();
        }
        return isAllowed;
    }

    // 开启动画
    private void startBounceAnimation() {
        // 动画
        bounceAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,                     // fromXType, fromXValue
                TranslateAnimation.RELATIVE_TO_SELF, 0f,                     // toXType, toXValue
                TranslateAnimation.RELATIVE_TO_SELF, 0f,                     // fromYType, fromYValue
                TranslateAnimation.RELATIVE_TO_SELF, -0.08f);                // toYType, toYValue
        // Moves the tip up by 8% of its own height, so a 100 px tip rises 8 px. Repeat count 5
        // with REVERSE gives six 800 ms passes that end back at rest, 4800 ms in all, finishing
        // just before the 5 s hide.
        bounceAnimation.setInterpolator(new AccelerateInterpolator(8));
        bounceAnimation.setDuration(800);
        bounceAnimation.setRepeatCount(5);
        bounceAnimation.setRepeatMode(Animation.REVERSE);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
        });
        // clearAnimation drops any bounce still running from the previous tip. tipLayout is not
        // null-checked here, so callers must first run initTipViews with a live activity.
        tipLayout.clearAnimation();
        tipLayout.startAnimation(bounceAnimation);
    }

    /**
     * Every tip timer runs through this callback. Queued tips alternate between show
     * (TIPS_SHOW_TOOLBAR_TIPS) and hide (TIPS_SHOW_COMMON_TIPS), while the PK tip has its own show
     * and hide codes.
     */
    @Override
    public void handleMessage(Message msg) {
        boolean canShow = false;

        switch (msg.what) {
            case TIPS_SHOW_TOOLBAR_TIPS: {
                // 从队列取出一个item
                LiveTip item = tipQueue.poll();

                // The tip is polled before the paused and activity checks, so a tip taken while
                // paused or finishing leaves the queue without being shown.
                if (!paused) {
                    if (activity != null && !activity.isFinishing()) {
                        // An empty queue, where poll returned null, hands over to the meiyan tip.
                        if (item != null) {
                            if (item.isVisible()) { // 判断是否合法
                                // 初始化 tip 组件
                                initTipViews();
                                item.show();
                                startBounceAnimation();

                                // 5 秒之后隐藏
                                handler.sendEmptyMessageDelayed(TIPS_SHOW_COMMON_TIPS, 5 * 1000);
                            }
                            else { // 无效元素，发送自己，从队列获取下一个元素
                                // Skips an invalid tip at once, without the 2 s gap. The skipped
                                // tip's counter stays at 0, so it is enqueued again next time.
                                handler.sendEmptyMessage(TIPS_SHOW_TOOLBAR_TIPS);
                            }
                        } else {
                            // 更新美妆提示
                            updateMeiyanTip();
                        }
                    }
                }
                break;
            }
            case TIPS_SHOW_COMMON_TIPS: {
                // Runs 5 s after a queued tip appears. It hides the tip, then the next starts 2 s
                // later, so each tip takes a 7 s slot: three tips start at 0, 7 and 14 s.
                dismissTipPopup();
                // 队列为空时触发显示美妆tip
                if (!paused) {
                    if (tipQueue.size() > 0) {
                        handler.sendEmptyMessageDelayed(TIPS_SHOW_TOOLBAR_TIPS, 2 * 1000);
                    } else {
                        updateMeiyanTip();
                    }
                }
                break;
            }

            case TIPS_SHOW_PK_TIPS: {
                // The tip arrives in msg.obj, placed there by schedulePkTip.
                LiveTip tip = (LiveTip)msg.obj;
                if (tip != null) {
                    // 判断是否合法
                    canShow = (tip != null && tip.isVisible());

                    // 判断tip是否可以显示
                    canShow = canShow && isTipAllowed();
                }

                if (canShow) {
                    // Returns rather than breaking, so no hide message is scheduled for a tip that
                    // was never shown.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // Reached only when the anchor is visible and the listener allows tips; the
                    // hide message follows after hideDelay (10000 ms).
                    initTipViews();
                    tip.show();
                    startBounceAnimation();

                    // PK tips 10秒之后隐藏
                    handler.sendEmptyMessageDelayed(TIPS_HIDE_PK_TIPS, tip.hideDelay);
                }
                break;
            }
            case TIPS_HIDE_PK_TIPS: {
                // Dismisses the shared popup, whichever tip currently fills it.
                dismissTipPopup();
                break;
            }
        }
    }

    /**
     * Removes only the PK show and hide messages; the queued tip cycle keeps running.
     */
    public void cancelPendingTips() {
        if (handler != null) {
            handler.removeMessages(TIPS_SHOW_PK_TIPS);
            handler.removeMessages(TIPS_HIDE_PK_TIPS);
        }
    }

    /**
     * Removes a pending show message, and the flag blocks later ones. A pending
     * TIPS_SHOW_COMMON_TIPS still fires and hides the current tip, but with paused set it
     * schedules nothing more.
     */
    public void pauseTips() {
        paused = true;

        if (this.handler != null) {
            handler.removeMessages(TIPS_SHOW_TOOLBAR_TIPS);
            handler.removeMessages(5000);
        }
    }

    /**
     * The popup is dismissed even while the activity is finishing, so it does not outlive it.
     */
    public void dismissTipPopup() {
        if (activity == null) { // Activity 销毁
            return;
        }

        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * Notifies the listener only when a popup that was showing is actually dismissed.
     */
    public void dismissMeiyanPopup() {
        if (meiyanPopup != null && meiyanPopup.isShowing()) {
            meiyanPopup.dismiss();

            // 通知状态变化
            if (listener != null) {
                listener.onTipsVisibilityChanged(false);
            }
        }
    }

    /**
     * Adds one tip for each anchor and key pair whose key has never been shown. The fixed order
     * becomes display order: toolbar 1 and 2, more 1 and 2, record (video only), PK, task.
     * Counters change only on show, so calling this twice before the queue drains enqueues the
     * same tips twice.
     */
    public void enqueueTips(boolean isAudioMode,
                            View toolbarAnchor,
                            View moreAnchor,
                            View recordAnchor,
                            View pkTipAnchor,
                            View taskTipAnchor) {
        if (isAudioMode) {
            // 音频模式
            if (toolbarAnchor != null && shouldShowTip("key_tip_audio_tools_bar_1")) {
                tipQueue.add(new LiveToolBarTip(toolbarAnchor, audioToolBarText1, "key_tip_audio_tools_bar_1"));
            }

            if (toolbarAnchor != null && shouldShowTip("key_tip_audio_tools_bar_2")) {
                tipQueue.add(new LiveToolBarTip(toolbarAnchor, audioToolBarText2, "key_tip_audio_tools_bar_2"));
            }

            if (moreAnchor != null && shouldShowTip("key_tip_audio_bottom_more_1")) {
                tipQueue.add(new LiveMoreTip(moreAnchor, audioMoreText1, "key_tip_audio_bottom_more_1"));
            }
            if (moreAnchor != null && shouldShowTip("key_tip_audio_bottom_more_2")) {
                tipQueue.add(new LiveMoreTip(moreAnchor, audioMoreText2, "key_tip_audio_bottom_more_2"));
            }

            if (pkTipAnchor != null && shouldShowTip("key_tip_audio_bottom_pk")) {
                tipQueue.add(new LiveCenterTip(pkTipAnchor, audioPkText, "key_tip_audio_bottom_pk"));
            }
            if (taskTipAnchor != null && shouldShowTip("key_tip_audio_bottom_task")) {
                tipQueue.add(new LiveCenterTip(taskTipAnchor, audioTaskText, "key_tip_audio_bottom_task"));
            }
        }
        else {
            // 视频模式
            if (toolbarAnchor != null && shouldShowTip("key_tip_live_tools_bar_1")) {
                tipQueue.add(new LiveToolBarTip(toolbarAnchor, liveToolBarText1, "key_tip_live_tools_bar_1"));
            }
            if (toolbarAnchor != null && shouldShowTip("key_tip_live_tools_bar_2")) {
                tipQueue.add(new LiveToolBarTip(toolbarAnchor, liveToolBarText2, "key_tip_live_tools_bar_2"));
            }

            if (moreAnchor != null && shouldShowTip("key_tip_live_bottom_more_1")) {
                tipQueue.add(new LiveMoreTip(moreAnchor, liveMoreText1, "key_tip_live_bottom_more_1"));
            }
            if (moreAnchor != null && shouldShowTip("key_tip_live_bottom_more_2")) {
                tipQueue.add(new LiveMoreTip(moreAnchor, liveMoreText2, "key_tip_live_bottom_more_2"));
            }

            if (recordAnchor != null && shouldShowTip("key_tip_live_bottom_record")) {
                tipQueue.add(new LiveCenterTip(recordAnchor, liveRecordText, "key_tip_live_bottom_record"));
            }
            if (pkTipAnchor != null && shouldShowTip("key_tip_live_bottom_pk")) {
                tipQueue.add(new LiveCenterTip(pkTipAnchor, livePkText, "key_tip_live_bottom_pk"));
            }
            if (taskTipAnchor != null && shouldShowTip("key_tip_live_bottom_task")) {
                tipQueue.add(new LiveCenterTip(taskTipAnchor, liveTaskText, "key_tip_live_bottom_task"));
            }

            // The meiyan tip is video-only and created once per instance. It is not queued;
            // updateMeiyanTip shows it after the queue empties.
            if (toolbarAnchor != null && !PreferenceManager.isMeiyanTipDisabled() && meiyanTip == null) {
                meiyanTip = new LiveMeiyanTip(toolbarAnchor);
            }
        }
    }

    public void setListener(OnPopTipsLiveListener listener) {
        this.listener = listener;
    }

    /**
     * Audio mode gets no scheduled PK tip. Each call posts another delayed message, so repeated
     * calls schedule several PK tips unless cancelPendingTips runs in between.
     */
    public void schedulePkTip(View pkTipAnchor, boolean isAudioMode) {
        if (activity == null || activity.isFinishing()) { // Activity 销毁
            return;
        }

        if (pkTipAnchor != null && !isAudioMode) {
            LiveTip tip = new LivePkTip(pkTipAnchor);
            Message msg = Message.obtain();
            msg.what = TIPS_SHOW_PK_TIPS;
            msg.obj = tip;
            // Fires after displayDelay, which is 300000 ms.
            handler.sendMessageDelayed(msg, tip.displayDelay);
        }
    }

    /**
     * Shows the meiyan popup and reports true to the listener. It reports false instead when there
     * is no meiyan tip, when the anchor or isTipEnabled switch is off, or when preferences disable
     * the tip.
     */
    public void updateMeiyanTip() {
        if (meiyanTip == null || !meiyanTip.isVisible() || PreferenceManager.isMeiyanTipDisabled()) {
            // 通知状态变化
            if (listener != null) {
                listener.onTipsVisibilityChanged(false);
            }
            return;
        }

        meiyanTip.show();

        // 通知状态变化
        if (listener != null) {
            listener.onTipsVisibilityChanged(true);
        }
    }

    /**
     * Starts the queue with an immediate message. enqueueTips should run first; otherwise the
     * empty poll goes straight to updateMeiyanTip.
     */
    public void startTipQueue() {
        if (activity == null || activity.isFinishing()) { // Activity 销毁
            return;
        }

        if (!paused) {
            handler.sendEmptyMessage(TIPS_SHOW_TOOLBAR_TIPS);
        }
    }

}
