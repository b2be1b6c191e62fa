package com.bralefen.utils;

import java.io.UnsupportedEncodingException;

/**
 * Conversions between text and bytes in a named charset (an unknown charset gives null), and the gift repeat directory.
 */
public class FileUtils {

    public static byte[] stringToBytes(String text, String charset) {
        try {
            return text == null ? null : text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String bytesToString(byte[] data, String charset) {
        try {
            return data == null ? null : new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** Told where a downloaded image was saved, or that the download failed (errorCode). */
    public interface ImageDownloadListener {
        void onSuccess(String path);

        void onFailed(int errorCode);
    }

    /**
     * Saves the image at url in the cache folder, on a worker thread, and tells the listener on
     * the main thread. A file kept from before is used again.
     */
    public static void downloadImage(final String url, final ImageDownloadListener listener) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                java.io.File file = new java.io.File(FileUtilsLite.getCacheDirPath(), "img_" + Integer.toHexString(String.valueOf(url).hashCode()));
                int code = 0;
                if (!file.exists()) {
                    okhttp3.Response response = null;
                    java.io.FileOutputStream out = null;
                    try {
                        response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute();
                        code = response.code();
                        if (response.isSuccessful() && response.body() != null) {
                            out = new java.io.FileOutputStream(file);
                            out.write(response.body().bytes());
                            out.close();
                        }
                        response.close();
                    } catch (Exception e) {
                        code = -1;
                        if (out != null) {
                            try {
                                out.close();
                            } catch (java.io.IOException ignored) {
                            }
                            file.delete();
                        }
                        if (response != null) {
                            response.close();
                        }
                    }
                }
                final int errorCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file.exists()) {
                            listener.onSuccess(file.getAbsolutePath());
                        } else {
                            listener.onFailed(errorCode);
                        }
                    }
                });
            }
        }).start();
    }

    /** Where the custom combo gifts' effects are kept, ending in a separator. */
    public static String getGiftRepeatDir() {
        return FileUtilsLite.getAppDir() + "repeat" + java.io.File.separator;
    }
}
