package com.bralefen.sharelink.bean;

/**
 * A share code read from the clipboard: the link it stands for (data), who shared it and how it
 * opens.
 */
public class CipherParseBean {
    public int cipher_id;
    /** The link (web page or app scheme) the code opens. */
    public String data;
    public String title;
    public Share share;
    public CipherParseOptionsBean options;

    /** Who shared the code. */
    public static class Share {
        public String uid;
        public String nickname;
        public String avatar;
    }

    @Override
    public String toString() {
        return "CipherParseBean{cipher_id=" + cipher_id + ", data=" + data + ", title=" + title
                + ", share=" + (share == null ? null : share.uid) + "}";
    }
}
