package com.bralefen.proom;

/**
 * The state of the personal room the user is in: whether in one, whether it is a party room, and its id. The room sets it,
 * the gift sending reads it.
 */
public class ProomStateGetter {
    private static final ProomStateGetter INSTANCE = new ProomStateGetter();

    private boolean proom;
    private boolean partyRoom;
    private String proomId = "";
    /** The room shows the party-room layout, and the user is on a link in it. */
    private boolean prLayout;
    private boolean proomLink;

    public static ProomStateGetter getInstance() {
        return INSTANCE;
    }

    public void setProom(boolean proom) {
        this.proom = proom;
    }

    public void setPartyRoom(boolean partyRoom) {
        this.partyRoom = partyRoom;
    }

    public void setProomId(String proomId) {
        this.proomId = proomId == null ? "" : proomId;
    }

    public boolean isInProom() {
        return proom;
    }

    public void setInProom(boolean proom) {
        setProom(proom);
    }

    public void setPRLayout(boolean prLayout) {
        this.prLayout = prLayout;
    }

    public void setProomLink(boolean proomLink) {
        this.proomLink = proomLink;
    }

    public boolean isProom() {
        return isInProom();
    }

    public boolean isProomMode() {
        return isInProom();
    }

    /** A public personal room: a personal room that is not a party room. */
    public boolean isPublicRoom() {
        return proom && !partyRoom;
    }

    public boolean isPartyRoom() {
        return partyRoom;
    }

    public String getRoomId() {
        return proomId;
    }

    /** A private personal room: a personal room that is a party room. */
    public boolean isPrivateMode() {
        return proom && partyRoom;
    }
}
