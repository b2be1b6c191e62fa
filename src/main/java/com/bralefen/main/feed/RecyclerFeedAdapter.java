package com.bralefen.main.feed;

/**
 * The feed list adapters that show the user's publishing feeds on top.
 */
public class RecyclerFeedAdapter {
    /** A page that shows publishing feeds; the publish manager hands them to its adapter. */
    public interface PublishListener {
    }
}
