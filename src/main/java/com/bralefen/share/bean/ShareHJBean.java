package com.bralefen.share.bean;

import java.io.Serializable;

/**
 * A share to the user's own dynamics: the picture and what it is of.
 */
public class ShareHJBean implements Serializable {
    public String picPath;
    public String relateId;
}
