package com.bralefen.newimchat.share;

import java.io.Serializable;

/**
 * A card shared to contacts in the app: title, text, icon, the link it opens and its button.
 */
public class ShareSendCarBean implements Serializable {
    public String title;
    public String text;
    public String icon;
    public String url;
    public String guide;
    public String page;
}
