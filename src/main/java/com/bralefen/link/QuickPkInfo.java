package com.bralefen.link;

/**
 * A quick PK the anchor starts with the anchor of another live, once the two are linked.
 */
public class QuickPkInfo {
    public String myLiveId;
    public String otherLiveId;
}
