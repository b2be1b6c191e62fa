/*
 * Declares what a More dialog asks of its menu view: building the entries, taking the room's click
 * listener and link callback, holding and showing the play area, sizing the window, and switching
 * each entry's visibility, state or count.
 */
package com.bralefen.detail.refactor.dialog;

import android.view.Window;

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;

/** The menu a More dialog shows: its entries, their counts and the play area below them. */
public interface BaseMoreMenuView {
    void initMenuItems();

    void setOnWatchMoreClickListener(WatchMoreDialog.OnWatchMoreClickListener listener);

    void setLinkCallback(WatchMoreDialog.LinkCallback callback);

    WatchMoreWanView getWanView();

    void setWanView(WatchMoreWanView wanView);

    void showWanView(boolean onlyQuery);

    /**
     * WatchMoreDialog.show calls this with height 0 and its own window just before the dialog
     * appears.
     */
    void updateWindowHeight(int height, Window window);

    void setTaskShown(boolean isShow);

    /**
     * WatchMoreDialog.setTaskCount feeds the same count to both setTaskRedPoint and
     * updateTaskCount.
     */
    void setTaskRedPoint(int count);

    void updateTaskCount(int count);

    void setChatCount(int counts);

    void setRecordDisabled(boolean isShow);

    void setRecordState(boolean isShow, boolean replay);

    void setLinkShown(boolean isShow);

    void setLinkOpen(boolean open);

    void setLinkTip(boolean show);

    void setMicQueueShown(boolean isShow);

    void setMicShown(boolean isShow);

    void setMicUp(boolean isUp);

    void setSettingsShown(boolean isShow);

    void setMinimizeShown(boolean isShow);

    void updateShieldIcon();
}
