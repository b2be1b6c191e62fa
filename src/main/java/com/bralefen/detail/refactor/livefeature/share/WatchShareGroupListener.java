package com.bralefen.detail.refactor.livefeature.share;

import com.bralefen.bean.feed.LiveFeed;

/**
 * What the room's share group asks the room: a screenshot was taken to share, whether the room is
 * watched in landscape, and the room shared.
 */
public interface WatchShareGroupListener {
    void onScreenShotShare();

    boolean isLandscape();

    LiveFeed getLiveFeed();
}
