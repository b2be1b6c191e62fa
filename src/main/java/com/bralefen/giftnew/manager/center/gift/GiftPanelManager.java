package com.bralefen.giftnew.manager.center.gift;

import android.view.View;

import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The gift panel's tip strip: a category seen clears its "new" tip, and the strip shows while any
 * category still has one.
 */
public class GiftPanelManager {
    private final GiftPanelView panel;
    private GiftEventSubject eventSubject;
    private boolean running = true;

    public GiftPanelManager(GiftPanelView panel) {
        this.panel = panel;
    }

    public void setEventSubject(GiftEventSubject subject) {
        eventSubject = subject;
    }

    public void onCategorySelected(Category category) {
        if (category.isShowCategoryTips) {
            category.setClickNewTabTips();
        }
    }

    public void refreshTips() {
        if (running) {
            View tip = panel.findViewById(com.bralefen.lite.R.id.arx);
            if (tip != null && tip.getVisibility() == View.VISIBLE && !panel.hasNewTips()) {
                panel.setTipVisible(false);
            }
        }
    }

    public void onTipClick() {
        panel.setTipVisible(false);
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
        refreshTips();
    }

    public void stop() {
        running = false;
    }

    public void release() {
        running = false;
        eventSubject = null;
    }
}
