package com.bralefen.video_render;

/**
 * Result of a local recording: the saved video and its cover, or the stage that failed.
 */
public interface IVideoRenderRecorderListener {
    enum ErrorType {RecordError, RenderError}

    void onSuccess(String videoPath, String imagePath, int stopFlag);
    void onFailed(ErrorType errorType, int what, int extra);
}
