package com.bralefen.bean;

import java.io.Serializable;

/**
 * A tag of a tag banner: its name, picture and the scheme a tap opens.
 */
public class TagBannerItem implements Serializable {
    public String name;
    public String image;
    public String scheme;
}
