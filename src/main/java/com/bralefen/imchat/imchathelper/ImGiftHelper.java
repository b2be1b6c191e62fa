package com.bralefen.imchat.imchathelper;

import com.bralefen.bean.comment.GiftBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A gift as the text of a private message.
 */
public class ImGiftHelper {
    private static Gson gson;

    /** Makes the converter before the first gift is written. */
    public static synchronized void prepare() {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
    }

    public static synchronized String toJson(GiftBean gift) {
        prepare();
        return gson.toJson(gift);
    }
}
