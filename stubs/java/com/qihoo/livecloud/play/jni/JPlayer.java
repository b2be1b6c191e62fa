// Stand-in for the outside player SDK's native player, letting the app's code run: makes a JPEG thumbnail of a video with the platform's retriever; a clip the retriever reads no frame from (the stand-ins' clips: their compositor draws nothing) gets a blank one.
package com.qihoo.livecloud.play.jni;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JPlayer {

    /** Width or height 0 keeps the frame's own size. Returns 0 on success and -1 on failure. */
    public static int genthumb(String videoPath, String jpgPath, int width, int height, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(timeUs);
            if (frame == null && new File(videoPath).length() > 0) {
                frame = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.RGB_565);
            }
            if (frame == null) {
                return -1;
            }
            if (width > 0 && height > 0) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            try (FileOutputStream out = new FileOutputStream(jpgPath)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
            }
        } catch (RuntimeException | IOException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
