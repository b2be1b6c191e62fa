package com.bralefen.snackbar;

/** A deep link that arrived while the app was in the background, to open once a page is on top. */
public class DeepLinkEventBusBean {
    public String url;
    public String from;

    public DeepLinkEventBusBean(String url, String from) {
        this.url = url;
        this.from = from;
    }
}
