/*
 * Singleton holding the countdown icon resource and layout type in static fields, so every caller
 * shares one value. The icon starts as td and the layout type at 0 until
 * LianmaiPkUtil.updateCountdownStyle sets them.
 */
package com.prinono.zego.lianmaipk.view;

import com.bralefen.lite.R;

import org.jetbrains.annotations.NotNull;

public final class LianmaiPKCountdownHelper {

    @NotNull
    public static final LianmaiPKCountdownHelper INSTANCE;
    private static int iconRes;
    private static int layoutType;

    static {
        LianmaiPKCountdownHelper lianmaiPKCountdownHelper = new LianmaiPKCountdownHelper();
        INSTANCE = lianmaiPKCountdownHelper;
        iconRes = R.drawable.td;
    }

    private LianmaiPKCountdownHelper() {
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getLayoutType() {
        return layoutType;
    }

    public final void setIconRes(int i) {
        iconRes = i;
    }

    public final void setLayoutType(int i) {
        layoutType = i;
    }
}
