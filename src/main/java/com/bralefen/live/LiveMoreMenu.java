package com.bralefen.live;

/**
 * The anchor's tool and more menus.
 */
public interface LiveMoreMenu {

    /** What the tool panel's entries ask of the live room. */
    interface LiveMoreClickListener {
        void onCloseClick();

        void onAtmosphereClick();

        void onCuteFaceClick();

        void onPasterClick();

        void onFlashlightClick();

        void onBigCharacterClick();

        void onGestureMagicClick();

        void onBeautyClick();

        /** Switches the flashlight; true when it is off afterwards. */
        boolean toggleFlashlight();

        void onMuteClick();

        void onSoundEffectClick();

        void onReverseClick();

        /** True while the room's tools are blocked (features disabled). */
        boolean isToolBlocked();

        boolean isLinking();

        boolean isAtmosphereDisabled();
    }
}
