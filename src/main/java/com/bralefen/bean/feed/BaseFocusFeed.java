package com.bralefen.bean.feed;

/**
 * A feed of the follow list.
 */
public class BaseFocusFeed extends BaseFeed {
}
