package com.bralefen.bean.feed;

import com.bralefen.bean.Relay;

/**
 * A live of a feed list; living is false once the anchor has stopped.
 */
public class LiveFeed extends BaseFocusFeed {
    /** The live's mic links when the feed lists it. */
    public com.bralefen.bean.link.LinkBean link;
    public boolean living;
    /** The live's popularity and likes. */
    public long current_heat;
    public long praises;
    /** A VR live, or a private one only some may watch. */
    public boolean vr;
    public boolean privacy;
    /** A private live's state for the watching user. */
    public com.bralefen.bean.PrivacyInfo privacy_info;
    /** The live is shown inside a party room, whose info publicroominfo holds. */
    public boolean isPRoom;
    public PRoomBean publicroominfo;
    public Relay relay;
    /** The stream of the live. */
    private String sn;

    public LiveFeed() {
        type = 1;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /** The stream to play: the one the anchor's streams are mixed into, which is the live's own stream. */
    public String getMixSn() {
        return sn;
    }

    public boolean isVR() {
        return vr;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public String getLiveId() {
        return relateid;
    }
}
