package com.bralefen.detail.refactor.livefeature.proom.utils;

import android.text.TextUtils;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;

/**
 * Small rules of party rooms.
 */
public class ProomUtils {

    /** The default background is the one with no image of its own (the room's plain one). */
    public static boolean isDefaultBackground(PRoomBackgroundBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getImage()) && TextUtils.isEmpty(bean.getFileName());
    }
}
