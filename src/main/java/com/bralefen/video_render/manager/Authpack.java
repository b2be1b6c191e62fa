package com.bralefen.video_render.manager;

import android.text.TextUtils;
import android.util.Base64;

/**
 * The face tracker's licence: the key handed to LiveCameraManager is the Base64 of the licence
 * bytes. No key, or a broken one, gives null and the tracker refuses to start.
 */
public class Authpack {
    public static byte[] getAuthData(String authKey) {
        if (TextUtils.isEmpty(authKey)) {
            return null;
        }
        try {
            return Base64.decode(authKey, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
