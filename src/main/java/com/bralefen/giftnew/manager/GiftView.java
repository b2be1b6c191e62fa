package com.bralefen.giftnew.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.observer.GiftEventCenter;
import com.bralefen.lite.R;

/**
 * The room's gift panel: its views (gift pages, backpack, receivers, send bar) and the manager that runs them over
 * one event center.
 */
public class GiftView extends RelativeLayout {
    private final GiftViewManager manager = new GiftViewManager();
    private final GiftEventCenter eventCenter = new GiftEventCenter();

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gift_view, this);
        setVisibility(GONE);
        manager.bindView(context, this);
        manager.bindEventSubject(eventCenter);
    }

    public GiftViewManager getManager() {
        return manager;
    }

    /** Points the panel at a room: its gift platform and the live (feed) id gifts go to. */
    public void init(int platform, String from, String relateId) {
        manager.setFeedId(relateId);
        manager.changeSource(platform, relateId, relateId, 0);
    }

    public void setAuthor(AuchorBean author) {
        manager.setLiveAuthor(author);
        manager.setAnchor(author);
    }

    public void setTjdot(String tjdot) {
        manager.setTjdot(tjdot);
    }

    public void show() {
        manager.show(true);
    }

    public void dismiss() {
        manager.dismiss(false);
    }
}
