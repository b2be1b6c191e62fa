/*
 * Process-wide singleton holding title card state that LiveTitleCardView fills in. checkBean
 * records the worn subType 14 and subType 4 cards, and cardCount the size of the last loaded list.
 */
package com.bralefen.views.emojiedit.livetitlecardview;

import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;

public class TitleCardManager {

    public TitleCardCheckBean checkBean = new TitleCardCheckBean();

    public int cardCount = 0;

    private static volatile TitleCardManager instance;

    private TitleCardManager() {
    }

    /**
     * Created lazily with double-checked locking on the volatile field, using the
     * FlyCommentManager class as the lock object.
     */
    public static TitleCardManager getInstance() {
        if (instance == null) {
            synchronized (FlyCommentManager.class) {
                if (instance == null) {
                    instance = new TitleCardManager();
                }
            }
        }
        return instance;
    }

    public void clearCards() {
        if (checkBean != null) {
            checkBean.proomTitleCardInfo = null;
            checkBean.watchTitleCardInfo = null;
        }
    }

    /**
     * True only when a subType 4 card is recorded and its status is still 2.
     */
    public boolean hasWatchCard() {
        if (checkBean != null && checkBean.watchTitleCardInfo != null) {
            //status 1 未佩戴，2 佩戴
            if (checkBean.watchTitleCardInfo.status == 2) {
                return true;
            }
        }
        return false;
    }
}
