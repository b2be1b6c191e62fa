package com.bralefen.bean.feed;

/**
 * A feed the user is publishing from this device, shown above the follow feed until it is sent.
 * state: 0 sending, 2 done, 3 failed.
 */
public class PublishFeed extends BaseFeed {
    public String pubId;
    public int state;
    public int progress;
    public boolean deleted;

    public PublishFeed() {
        type = -2;
    }
}
