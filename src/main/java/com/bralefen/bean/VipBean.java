package com.bralefen.bean;

/**
 * An anchor's VIP offer kept in the preferences: the anchor, the alert shown and its poster.
 */
public class VipBean {
    public String AnchorID;
    public String AlertText;
    public String PosterURL;
}
