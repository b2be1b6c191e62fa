package com.bralefen.bean.feed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An image feed (type 3): its pictures.
 */
public class ImageFeed extends BaseFocusFeed {
    /** A picture of the feed. */
    public static class Image implements Serializable {
        public String image;
    }

    public List<Image> images = new ArrayList<>();

    public ImageFeed() {
        type = 3;
    }
}
