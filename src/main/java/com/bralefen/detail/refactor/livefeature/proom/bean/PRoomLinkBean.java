package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.bean.feed.PRoomBean;

/**
 * The "link_mic" sync value of a party room: the link, whose extra is the room's info.
 */
public class PRoomLinkBean {
    public Link link;

    public static class Link {
        private PRoomBean extra;

        public PRoomBean getExtra() {
            return extra;
        }
    }

    @Override
    public String toString() {
        return "PRoomLinkBean{link=" + (link == null ? null : link.extra) + "}";
    }
}
