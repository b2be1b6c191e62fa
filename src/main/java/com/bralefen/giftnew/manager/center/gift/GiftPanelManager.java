/*
 * Observes gift events to track the current platform and, on a list request or a version check,
 * loads that platform's gift list and binds it to a GiftPanelView. It also hides the panel's
 * new-tips strip once no category still has a new tip, but only while running; pause, stop and
 * release turn that flag off and resume turns it back on. release also unregisters from the event
 * subject, which makes later load results be ignored.
 */
package com.bralefen.giftnew.manager.center.gift;

import android.view.View;

import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.IGetGiftListBean;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The gift panel's tip strip: a category seen clears its "new" tip, and the strip shows while any
 * category still has one. It also fills the panel: the list of the platform the panel switches to is
 * loaded when the panel asks for it, and the anchor's filter applies to it.
 */
public class GiftPanelManager implements GiftEventObserver, IGetGiftListBean {
    private final GiftPanelView panel;
    private GiftEventSubject eventSubject;
    private boolean running = true;
    private int platform;

    public GiftPanelManager(GiftPanelView panel) {
        this.panel = panel;
    }

    public void setEventSubject(GiftEventSubject subject) {
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }
        eventSubject = subject;
        if (subject != null) {
            subject.addObserver(this);
        }
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case SWITCH_PLATFORM:
                if (event.extra instanceof Integer) {
                    platform = (Integer) event.extra;
                }
                break;
            case GET_GIFT_LIST:
            case CHECK_GIFT_VERSION:
                loadList(platform);
                break;
            default:
                break;
        }
    }

    private void loadList(final int listPlatform) {
        GiftManagerCache.getInstance().loadGiftList(listPlatform, listBean -> {
            // A result for a platform switched away from during the load is dropped: loading 1 and
            // then switching to 2 leaves platform 2, and the late result for 1 is ignored. A null
            // subject means release has run.
            if (listBean == null || listPlatform != platform || eventSubject == null) {
                return;
            }
            HostSpecifiedGiftListFilter.INSTANCE.register(this);
            panel.setupPanel(listPlatform, false);
            panel.bindData(listBean, false);
            // The repeat config is broadcast only after the panel holds the new list.
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_CUSTOM_REPEAT_CONFIG, "loadList", listBean.repeat));
        });
    }

    @Override
    public GiftListBean getGiftListBean() {
        return panel.getListBean();
    }

    @Override
    public int getPlatform() {
        return platform;
    }

    public void onCategorySelected(Category category) {
        if (category.isShowCategoryTips) {
            category.setClickNewTabTips();
        }
    }

    public void refreshTips() {
        if (running) {
            View tip = panel.findViewById(com.bralefen.lite.R.id.arx);
            // The tip is hidden only while it is visible and no category still has a new tip;
            // nothing in this class shows it again.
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
        // The check runs again at once, since refreshTips does nothing while paused.
        refreshTips();
    }

    public void stop() {
        running = false;
    }

    public void release() {
        running = false;
        setEventSubject(null);
    }
}
