package com.bralefen.main.feed;

/**
 * The feed lists whose first page goes through their page (the follow feed).
 */
public class RecyclerFeedAdapter {
    /** Told of the loads of a feed list's first page: started, failed, or its data. */
    public interface PublishListener {
        void onLoadStart();

        void onLoadError(int errno, String error);

        void onDataLoaded(Object data);
    }
}
