/*
 * Immutable set of eight flags for how the room is watched, each fixed once by the constructor and
 * then read straight from its public final fields.
 */
package com.prinono.zego;

/**
 * How the room is being watched, as the audience list is shown for it.
 */
public class LiveMode {
    public final boolean landscape;
    public final boolean game;
    public final boolean recording;
    public final boolean cleared;
    public final boolean pk;
    public final boolean link;
    public final boolean special;
    public final boolean partyRoom;

    /**
     * Arguments follow the field order, and since all eight are booleans, swapping two still
     * compiles, so keep callers in step with this order.
     */
    public LiveMode(boolean landscape, boolean game, boolean recording, boolean cleared, boolean pk, boolean link,
                    boolean special, boolean partyRoom) {
        this.landscape = landscape;
        this.game = game;
        this.recording = recording;
        this.cleared = cleared;
        this.pk = pk;
        this.link = link;
        this.special = special;
        this.partyRoom = partyRoom;
    }
}
