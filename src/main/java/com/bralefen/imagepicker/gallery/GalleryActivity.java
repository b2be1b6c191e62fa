/*
 * Lets the user pick one image through the system content picker and returns a copy of it in the
 * app's cache. onCreate launches the picker, and onActivityResult copies the chosen content URI
 * into a cache file. The result intent carries the copy's path as a one-element list. A cancel, a
 * missing URI or a failed copy ends with RESULT_CANCELED.
 */
package com.bralefen.imagepicker.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks a picture from the system's gallery and hands back its path, copied into the app's cache,
 * in the "pics" bundle under "pics_array".
 */
public class GalleryActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity still gets the first picker's result, so the picker is launched
        // only on a fresh start.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // path is null when the user cancelled, the result has no URI, or copy failed; each of
        // these gives a cancelled result.
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? copy(data.getData()) : null;
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> pics = new ArrayList<>();
            pics.add(path);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pics_array", pics);
            setResult(RESULT_OK, new Intent().putExtra("pics", bundle));
        }
        finish();
    }

    private String copy(Uri uri) {
        // The millisecond timestamp gives each copy its own name; the .jpg suffix is fixed
        // whatever type was picked.
        File file = new File(getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
