package com.bralefen.sharelink.bean;

/**
 * Posted on the event bus to close the share link of a party room.
 */
public class SharelinkColseLinkBean {
}
