// Stand-in for the outside player SDK, letting the app's code run: the player's listeners.
package com.qihoo.videocloud;

public interface IQHVCPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnInfoListener {
        void onInfo(int handle, int what, int extra);
    }

    interface OnBufferingEventListener {
        void onBufferingStart(int handle);

        void onBufferingProgress(int handle, int progress);

        void onBufferingStop(int handle);
    }

    interface OnCompletionListener {
        void onCompletion(int handle);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int handle, int width, int height);
    }

    interface OnErrorListener {
        boolean onError(int handle, int what, int extra);
    }
}
