package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * A party-room or live-room background: its id, image url and, for a downloaded one, the file name
 * it is kept under.
 */
public class PRoomBackgroundBean {
    private String id;
    private String image;
    private String fileName;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getFileName() {
        return fileName;
    }
}
