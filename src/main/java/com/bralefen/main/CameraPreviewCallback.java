package com.bralefen.main;

/**
 * What the camera preview dialog reports to whoever opened it: the camera failed, the link starts,
 * a link mode was chosen (party rooms), or the dialog was cancelled or closed. Each opener hears
 * only what it overrides.
 */
public interface CameraPreviewCallback {
    default void onCameraError() {
    }

    default void onStartLink(String mode) {
    }

    default void onModeChosen(String mode) {
    }

    default void onCancel() {
    }

    default void onClose() {
    }
}
