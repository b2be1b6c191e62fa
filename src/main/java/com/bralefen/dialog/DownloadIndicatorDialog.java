package com.bralefen.dialog;

import com.bralefen.dynamicloader.DynamicLoadListener;

/**
 * The download of the app's downloadable parts as a page waits for it.
 */
public class DownloadIndicatorDialog {
    /** onSuccess when every part came; onFailure with how it ended otherwise. */
    public interface DownloadListener {
        void onSuccess();

        void onFailure(DynamicLoadListener.CompleteType type);
    }
}
