/*
 * Holds a noble id and decides once, when it is built, whether NobilityManager has a configuration
 * for it. Only then does it produce rounded, colored bubble backgrounds for chat text: one color
 * for the right side and another for the left.
 */
package com.qihoo.qchatkit.bean;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.bralefen.lashou.nobilityconfiguration.NobilityManager;

/** A noble's chat bubbles: gold, for a rank the app's noble settings know. */
public class NobleInfo {
    private final String nobleId;
    private final boolean known;

    private NobleInfo(String nobleId, boolean known) {
        this.nobleId = nobleId;
        this.known = known;
    }

    public static NobleInfo of(String nobleId) {
        // The lookup happens here once, so a configuration that arrives later does not change this
        // object.
        return new NobleInfo(nobleId, NobilityManager.getInstance().getConfigurationBean(nobleId) != null);
    }

    public String getNobleId() {
        return nobleId;
    }

    public Drawable getRightTextBg() {
        return bubble(0xFFFFD86B);
    }

    public Drawable getLeftTextBg() {
        return bubble(0xFFFFEBB0);
    }

    private Drawable bubble(int color) {
        // An unknown rank gets no background, so callers must handle null.
        if (!known) {
            return null;
        }
        // A new drawable is made on each call, so views never share one; the corner radius is in
        // pixels.
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(24);
        return d;
    }
}
