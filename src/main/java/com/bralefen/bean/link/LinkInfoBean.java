package com.bralefen.bean.link;

/**
 * The "link" sync value of a room: its links, and whether the room plays the combined link stream.
 */
public class LinkInfoBean {
    /** "Y" when the room plays the combined link stream. */
    public String is_link_sn;
    public LinkBean link;
}
