package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * A party room layout's command to the mic link (open or close the link panel, mute a seat): the seat's user and
 * the action.
 */
public class LinkControlBean {
    public String uid;
    public String action;
}
