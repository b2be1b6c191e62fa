package com.bralefen.detail.refactor.livefeature.share;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bralefen.env.AppEnvLite;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches the media store for screenshots taken while a room is on screen and tells the
 * listeners. An image counts when its path names a screenshot and it was added in the last 10 s.
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onScreenShot();
    }

    private static final ScreenShotListenManager INSTANCE = new ScreenShotListenManager();
    private static final long MAX_AGE_SECONDS = 10;

    private final List<OnScreenShotListener> listeners = new ArrayList<>();
    private ContentObserver observer;
    private long lastShotTime;

    public static ScreenShotListenManager getInstance() {
        return INSTANCE;
    }

    public void startListen() {
        if (observer != null || AppEnvLite.getContext() == null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
        AppEnvLite.getContext().getContentResolver()
                .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            AppEnvLite.getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    public void stop() {
        stopListen();
    }

    /**
     * The given listener becomes the only one; null leaves none.
     */
    public void setListener(OnScreenShotListener listener) {
        listeners.clear();
        addListener(listener);
    }

    public void addListener(OnScreenShotListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void release() {
        stopListen();
        listeners.clear();
    }

    void checkLatestImage() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = AppEnvLite.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            onImageAdded(cursor.getString(0), cursor.getLong(1), System.currentTimeMillis() / 1000);
        } catch (SecurityException e) {
            // Without read access to images no screenshot is seen.
        }
    }

    /**
     * One screenshot is reported once, however many changes the media store sends for it.
     */
    void onImageAdded(String path, long addedSeconds, long nowSeconds) {
        if (path == null || !path.toLowerCase(Locale.US).contains("screenshot")
                || nowSeconds - addedSeconds > MAX_AGE_SECONDS || addedSeconds == lastShotTime) {
            return;
        }
        lastShotTime = addedSeconds;
        for (OnScreenShotListener listener : new ArrayList<>(listeners)) {
            listener.onScreenShot();
        }
    }
}
