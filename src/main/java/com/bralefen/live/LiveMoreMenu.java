package com.bralefen.live;

/**
 * The anchor's tool and more menus.
 */
public interface LiveMoreMenu {

    /** What the menus' shared entries ask of the live room. */
    interface LiveMoreClickListener {
        void onAtmosphereClick();

        void onFlashlightClick();

        void onBigCharacterClick();

        void onGestureMagicClick();

        void onBeautyClick();

        boolean isAtmosphereDisabled();
    }
}
