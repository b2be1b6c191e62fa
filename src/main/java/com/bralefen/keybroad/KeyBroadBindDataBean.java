package com.bralefen.keybroad;

/**
 * The heights of a panel: in landscape and in portrait, in pixels (0: as the soft keyboard).
 */
public class KeyBroadBindDataBean {
    public final int landscapeHeight;
    public final int portraitHeight;

    public KeyBroadBindDataBean(int landscapeHeight, int portraitHeight) {
        this.landscapeHeight = landscapeHeight;
        this.portraitHeight = portraitHeight;
    }
}
