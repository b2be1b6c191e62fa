package com.prinono.zego;

/**
 * The live room's requests.
 */
public class LivingRoomRequestManager {
    public interface RequestManagerCallBack { }

    private String liveId;
    private String relateId;
    private boolean defaults;

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    /** Asks for the room's default settings too. */
    public void subscribeDefaults() {
        defaults = true;
    }
}
