package com.bralefen.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.dialog.DownloadIndicatorDialog;
import com.bralefen.dynamicloader.DynamicLoadListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A button that, while the downloadable parts load (startDownload), shows the progress in percent, and
 * otherwise the label its StateDelegate gives (without one, the label it had before).
 */
public class DownloadIndicator extends AppCompatTextView implements DynamicLoadListener {
    /** Gives the label shown when no download runs. */
    public static abstract class StateDelegate {
        protected abstract String getLabel();
    }

    private StateDelegate delegate;
    private DownloadIndicatorDialog.DownloadListener listener;
    private boolean downloading;
    private CharSequence label;

    public DownloadIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a download runs. */
    public boolean isDownloading() {
        return downloading;
    }

    /** Loads the parts going live needs. */
    public void startDownload() {
        if (downloading) {
            return;
        }
        downloading = true;
        label = getText();
        Map<String, Integer> files = new LinkedHashMap<>();
        for (String name : FilesWishList.FILES) {
            files.put(name, 100 / FilesWishList.FILES.length);
        }
        DynamicLoaderMgr.getInstance().loadFiles(this, files);
    }

    public void setListener(DownloadIndicatorDialog.DownloadListener listener) {
        this.listener = listener;
    }

    public void setDelegate(StateDelegate delegate) {
        this.delegate = delegate;
        if (!downloading) {
            setText(delegate.getLabel());
        }
    }

    /** Stops telling anyone: the page is gone. */
    public void clearListener() {
        listener = null;
    }

    @Override
    public void onProgress(float progress) {
        post(() -> setText(Math.round(progress * 100) + "%"));
    }

    @Override
    public void onComplete(boolean success, CompleteType completeType) {
        post(() -> {
            downloading = false;
            setText(delegate != null ? delegate.getLabel() : label);
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure(completeType);
            }
        });
    }
}
