package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.bean.AuchorBean;

/**
 * The receiver chosen in a personal room: one mic user, or the whole mic (quanMai), when the gift goes to every user on
 * it and costs that many times.
 */
public class ProomGiftAuthorSelectData {
    private AuchorBean author;
    private int position = -1;
    private boolean quanMai;
    private int quanMaiSize;
    private String roomId;
    private String seatIds;

    public ProomGiftAuthorSelectData(AuchorBean author, int position, boolean quanMai, int quanMaiSize) {
        this.author = author;
        this.position = position;
        this.quanMai = quanMai;
        this.quanMaiSize = quanMaiSize;
    }

    /** The party room and its seated guests (ids joined by commas) a whole-mic gift goes to. */
    public void setSeats(String roomId, String seatIds) {
        this.roomId = roomId;
        this.seatIds = seatIds;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSeatIds() {
        return seatIds;
    }

    public AuchorBean getAuthor() {
        return author;
    }

    public int getPosition() {
        return position;
    }

    public boolean isQuanMai() {
        return quanMai;
    }

    public int getQuanMaiSize() {
        return quanMaiSize;
    }

    /** How many receivers the gift goes to. */
    public int getCount() {
        return quanMai ? quanMaiSize : 1;
    }
}
