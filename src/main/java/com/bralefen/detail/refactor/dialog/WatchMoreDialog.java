package com.bralefen.detail.refactor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;

/**
 * The watch screen's More menu: the room's entries at the top of the screen (LiveMoreMenuView),
 * the games' play area below them. A tap reaches the room through OnWatchMoreClickListener.
 */
public class WatchMoreDialog extends Dialog implements LiveMoreMenuListener {

    /** The room's answers to the menu's entries; an entry a room does not offer does nothing. */
    public interface OnWatchMoreClickListener {
        // The menu's entries
        default void onPrivateMessageClick() {}
        default void onTaskClick() {}
        /** true records a clip, false (replay) shares a screenshot. */
        default void onRecordClick(boolean value) {}
        default void onLinkClick() {}
        default void onMicManageClick() {}
        default void onSettingsClick() {}
        default void onMinimizeClick() {}
        default void onShieldMessageClick() {}
        default void onSecondButtonClick() {}
        /** The user chose to leave noble invisible mode to open the knight group. */
        default void onNobleInvisibleSelected() {}

        // Further entries the rooms answer
        default void onHostChangeClick() {}
        default void onMoreActionClick() {}
        default void onStreamResetClick() {}
        default void onListClick() {}
        default void onPlayerReadyClick() {}
        default void onOtherClick() {}
        default void onAddFansClick() {}
        default void onDailyStarClick() {}
        default void onReportClick() {}
        default void onHeatRankClick() {}
    }

    /** The room's link state: 1 and 2 keep the room from being minimized. */
    public interface LinkCallback {
        int getLinkState();
    }

    private final LiveMoreMenuView menuView;

    public WatchMoreDialog(Activity activity, boolean isVerticalWide, String authorId, String liveId) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuView = new LiveMoreMenuView(activity);
        menuView.setIds(authorId, liveId);
        menuView.setListener(this);
        menuView.initMenuItems();
        setContentView(menuView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        menuView.updateWindowHeight(0, getWindow());
        super.show();
    }

    public void setOnWatchMoreClickListener(OnWatchMoreClickListener listener) {
        menuView.setOnWatchMoreClickListener(listener);
    }

    public void setLinkCallback(LinkCallback callback) {
        menuView.setLinkCallback(callback);
    }

    public void setWanView(WatchMoreWanView wanView) {
        menuView.setWanView(wanView);
    }

    /** The play area shows while it holds games. */
    public void setWanCount(int count) {
        menuView.showWanView(count > 0);
    }

    public void resetItems() {
        menuView.initMenuItems();
    }

    public void refreshItems() {
        menuView.updateShieldIcon();
    }

    public void setLinkVisible(boolean visible) {
        menuView.setLinkShown(visible);
    }

    public void setLinking(boolean linking) {
        menuView.setLinkOpen(linking);
    }

    public void setMoreVisible(boolean visible) {
        menuView.setSettingsShown(visible);
    }

    /** The party room's owner side: mic order management. */
    public void setShowControl(boolean show) {
        menuView.setMicQueueShown(show);
    }

    public void setProomSettingVisible(boolean visible) {
        menuView.setMicShown(visible);
    }

    public void setMsgCount(int count) {
        menuView.setChatCount(count);
    }

    public void setTaskCount(int count) {
        menuView.setTaskRedPoint(count);
        menuView.updateTaskCount(count);
    }

    /** An audio live records no clip. */
    public void setAudioMode(boolean audioMode) {
        menuView.setRecordState(!audioMode, false);
    }

    // Entries the top menu does not hold: the bar's fast-gift state, H5, feed, question and
    // indicator states and the audio style change nothing in it.
    public void setStateVisible(boolean visible, boolean showGift) {
    }

    public void setH5Visible(boolean visible) {
    }

    public void setHorizontalWide(boolean horizontalWide) {
    }

    public void setFeedVisible(boolean visible) {
    }

    public void setNoFeedVisible(boolean visible) {
    }

    public void setMoreIndicator(boolean show) {
    }

    public void setQstCount(int count, boolean show) {
    }

    public void setAudioStyle(boolean audioMode) {
    }

    public void release() {
        if (isShowing()) {
            dismiss();
        }
        menuView.release();
    }
}
