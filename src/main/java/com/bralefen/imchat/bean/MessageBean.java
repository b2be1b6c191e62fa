package com.bralefen.imchat.bean;

/**
 * A private message: its sending status (1: sent) and its second address (url2), which a gift message uses for the
 * server's text of the gift; whether it is a repeated (combo) gift.
 */
public class MessageBean implements Cloneable {
    private String url2;
    private int status;
    private boolean repeatGift;

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isrepeatGift() {
        return repeatGift;
    }

    @Override
    public MessageBean clone() {
        try {
            return (MessageBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
