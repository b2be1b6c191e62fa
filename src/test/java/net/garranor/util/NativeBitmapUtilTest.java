/*
 * Tests NativeBitmapUtil.compressAsync, which reports on a listener rather than returning a
 * result. The listener stores "ok <path>" or the failure message in the shared result slot. await
 * polls that slot for up to 10 seconds, idling the main looper so that callbacks posted there run.
 * The cases are a missing source, a valid 8x8 PNG compressed at quality 80, and a text file named
 * .png that is decoded under native graphics.
 */
package net.garranor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Compressing a picture file to a JPEG in the background; a missing source fails with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeBitmapUtilTest {
    /**
     * A one-slot array, so the anonymous listener can write to it; it must be reset to null before
     * each new call, because await stops at the first non-null value.
     */
    private final String[] result = {null};

    private NativeBitmapUtil.BitmapCompressListener listener() {
        return new NativeBitmapUtil.BitmapCompressListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String path) {
                result[0] = "ok " + path;
            }

            @Override
            public void onFailure(String message) {
                result[0] = message;
            }
        };
    }

    /**
     * Returns quietly when the 10000 ms deadline passes, leaving result null so that the following
     * assertion fails.
     */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            // Idles the main looper on each pass, so a listener call queued on the main thread is
            // delivered while this thread waits.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void compressesAPictureAndReportsAMissingOne() throws Exception {
        // Each test initialises AppEnvLite before calling the compressor.
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File out = new File(dir, "out.jpg");

        // none.png is never created, so this call has to fail.
        NativeBitmapUtil.compressAsync(new File(dir, "none.png").getPath(), 80, out.getPath(), listener());
        await();
        assertEquals("图片不存在", result[0]);

        File src = new File(dir, "src.png");
        try (FileOutputStream os = new FileOutputStream(src)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Cleared so await waits for the second call instead of returning at once with the first
        // message.
        result[0] = null;
        NativeBitmapUtil.compressAsync(src.getPath(), 80, out.getPath(), listener());
        await();
        assertEquals("ok " + out.getPath(), result[0]);
        assertTrue(out.length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFileThatIsNoPictureFails() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        File src = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.png");
        try (FileOutputStream os = new FileOutputStream(src)) {
            os.write("not a picture".getBytes());
        }
        // Output goes next to the source, with ".jpg" added to its name; the failure is reported
        // with the same message as a missing file.
        NativeBitmapUtil.compressAsync(src.getPath(), 80, src.getPath() + ".jpg", listener());
        await();
        assertEquals("图片不存在", result[0]);
    }
}
