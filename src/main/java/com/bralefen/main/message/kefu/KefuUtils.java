/*
 * Opens the customer service web page in the app's inner browser, with its share button hidden.
 */
package com.bralefen.main.message.kefu;

import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.JumpUtils;

/**
 * The customer service page.
 */
public class KefuUtils {
    public static void openKefu() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.kf04Url);
        inner.setShowShare(false);
        inner.start();
    }
}
