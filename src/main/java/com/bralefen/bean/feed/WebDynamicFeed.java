package com.bralefen.bean.feed;

/**
 * A feed that shows a web page (type 20).
 */
public class WebDynamicFeed extends BaseFocusFeed {
    public H5Info h5Info;

    public WebDynamicFeed() {
        type = 20;
    }
}
