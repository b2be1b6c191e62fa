package com.bralefen.main;

/**
 * What the camera preview dialog reports to whoever opened it: the camera failed, the link starts,
 * a link mode was chosen (party rooms) or a mode's own button was tapped (video, AR or sound only),
 * or the dialog was cancelled or closed. Each opener hears
 * only what it overrides.
 */
public interface CameraPreviewCallback {
    default void onCameraError() {
    }

    default void onStartLink(String mode) {
    }

    default void onModeChosen(String mode) {
    }

    default void onVideoChosen() {
    }

    default void onArChosen() {
    }

    default void onAudioChosen() {
    }

    default void onCancel() {
    }

    default void onClose() {
    }
}
