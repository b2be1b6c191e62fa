package com.bralefen.autoinvite;

/**
 * An invitation to a live room (a PK invite): the live it names and its kind.
 */
public class AutoInvite {
    private final String liveId;
    private final int type;

    public AutoInvite(String liveId, int type) {
        this.liveId = liveId;
        this.type = type;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AutoInvite{liveId=" + liveId + ", type=" + type + "}";
    }
}
