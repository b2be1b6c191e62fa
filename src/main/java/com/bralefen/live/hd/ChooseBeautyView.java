package com.bralefen.live.hd;

import android.content.Context;
import android.widget.FrameLayout;

import com.bralefen.live.effect.EffectConstant;

/**
 * The beauty panel of the broadcast. The state it shows is shared by every panel: whether the
 * effect SDK's professional beauty may be offered, and which mode tab is selected (0 the
 * professional beauty, 1 the basic one).
 */
public class ChooseBeautyView extends FrameLayout {
    private static boolean byteEffectEnable;
    private static int selectedMode;

    public ChooseBeautyView(Context context) {
        super(context);
    }

    public static void setByteEffectEnable(boolean enable) {
        byteEffectEnable = enable;
        if (!enable) {
            setSelectedMode(1);
        }
    }

    public static boolean isByteEffectEnable() {
        return byteEffectEnable;
    }

    public static void setSelectedMode(int mode) {
        selectedMode = mode;
    }

    public static int getSelectedMode() {
        return selectedMode;
    }

    /** The professional beauty is out of date and the anchor saw it: only the basic one is offered. */
    public static void onOutDateConfirm() {
        setByteEffectEnable(false);
        EffectConstant.setBeautyType(0);
    }
}
