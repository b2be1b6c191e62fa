/*
 * Runs the system image picker for its caller and returns the picks as copies in the app's cache.
 * startForResult passes only the limit and the mode. onCreate launches ACTION_GET_CONTENT and asks
 * for multiple selection when the limit is above one. onActivityResult gathers the single URI or
 * the clip list and copies each one through copy. It then returns the PhotoItem list with
 * from_type set to from_album. Any cancel or empty answer finishes with RESULT_CANCELED.
 */
package com.bralefen.picturecreate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bralefen.picturecreate.manager.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks pictures from the album (the system picker) and hands them back as "pending_publish",
 * "from_type" from_album.
 */
public class PhotoPickActivity extends Activity {
    private static final int PICK = 1;
    static final String EXTRA_MAX = "max_count";
    static final String EXTRA_MODE = "mode";

    /** Opens the picker for at most maxCount pictures; the result comes to requestCode. */
    public static void startForResult(Activity activity, int maxCount, int requestCode, String mode, String selected,
                                      int type, boolean crop, String extra) {
        Intent intent = new Intent(activity, PhotoPickActivity.class);
        intent.putExtra(EXTRA_MAX, maxCount);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance already has the picker running, so launching it again would open a
        // second one.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // With the default of 1 the picker allows one image; any larger limit only turns on
        // multiple selection.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK || resultCode != RESULT_OK || data == null
                || (data.getData() == null && data.getClipData() == null)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<PhotoItem> items = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        // Multiple picks arrive as clip data and a single pick through getData; clip data is
        // checked first.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            PhotoItem item = new PhotoItem();
            item.path = copy(uri);
            // Pictures that fail to copy are dropped, so the list can be shorter than the picks,
            // or even empty.
            if (item.path != null) {
                items.add(item);
            }
        }
        Intent result = new Intent();
        result.putExtra("from_type", "from_album");
        result.putParcelableArrayListExtra("pending_publish", items);
        setResult(RESULT_OK, result);
        finish();
    }

    /** The picked picture as a file of this app's cache, or null. */
    private String copy(Uri uri) {
        // nanoTime gives each copy its own name, so several picks in one result do not overwrite
        // each other.
        File file = new File(getCacheDir(), "pick_" + System.nanoTime());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
