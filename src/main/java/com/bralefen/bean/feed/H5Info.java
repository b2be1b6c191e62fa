package com.bralefen.bean.feed;

import java.io.Serializable;

/**
 * The page a web feed shows: its address, title and picture.
 */
public class H5Info implements Serializable {
    public String url;
    public String title;
    public String image;
}
