package com.bralefen.detail.refactor.gamefeature;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.BaseStateBean;

/**
 * The state of a game room: besides the common state, whether the bullet comments show.
 */
public class GameStateBean extends BaseStateBean {
    public boolean showDamu = true;

    public GameStateBean(LiveFeed feed) {
        super(feed);
    }

    public void updateShowDamu(boolean show) {
        showDamu = show;
    }
}
