/*
 * Holds the snackbar's text, image, link, colors and time on screen as the push sends them, read
 * through its fields and getters.
 */
package com.bralefen.push.bean;

/** A push shown as a snackbar on top of the current page. */
public class PushPopWindowBean extends BasePushMessage {
    public String title;
    public String subTitle;
    public String image;
    public int imageRes;
    public String scheme;
    public String actionViewText;
    public String actionViewTextColor;
    public String titleColor;
    public String contentColor;
    public String bgStartColor;
    public String bgEndColor;
    public String actionViewStartColor;
    public String actionViewEndColor;
    /** Seconds on screen. */
    public int dismissTimeout = 5;

    /**
     * Converts the field's seconds to milliseconds: the default 5 gives 5000, and 0 gives 0.
     */
    public int getDismissTimeout() {
        return dismissTimeout * 1000;
    }

    public String getBgStartColor() {
        return bgStartColor;
    }

    public String getBgEndColor() {
        return bgEndColor;
    }

    public String getActionViewStartColor() {
        return actionViewStartColor;
    }

    public String getActionViewEndColor() {
        return actionViewEndColor;
    }
}
