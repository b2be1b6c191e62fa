package com.bralefen.live.guesslike;

import com.bralefen.detail.DispatchChannelInfo;

/**
 * A page of the more-lives dialog: the channel the room was opened from, or the guess-like list.
 */
public abstract class LiveMoreItem {
    protected final String liveId;
    protected String title;

    LiveMoreItem(String liveId, String title) {
        this.liveId = liveId;
        this.title = title;
    }

    /** The page's tab title. */
    public String getTitle() {
        return title;
    }

    public static class LiveChannel extends LiveMoreItem {
        final DispatchChannelInfo channelInfo;

        public LiveChannel(String liveId, DispatchChannelInfo channelInfo, String title) {
            super(liveId, title);
            this.channelInfo = channelInfo;
        }
    }

    public static class LiveGuessLike extends LiveMoreItem {
        public LiveGuessLike(String liveId, String title) {
            super(liveId, title);
        }

        /** The title the server gave the list. */
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
