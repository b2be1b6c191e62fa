package com.bralefen.live;

/**
 * What a page over the camera preview answers.
 */
public interface BaseCameraPreviewFragment {

}
