package com.bralefen.detail.gift;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The small gift images shown in the room's gift banners, kept by gift id while the room is open.
 */
public class GiftThumbnailManager {
    private static final GiftThumbnailManager INSTANCE = new GiftThumbnailManager();
    private final Map<String, Bitmap> thumbnails = new HashMap<>();

    public static GiftThumbnailManager getInstance() {
        return INSTANCE;
    }

    public void put(String giftId, Bitmap bitmap) {
        thumbnails.put(giftId, bitmap);
    }

    public Bitmap get(String giftId) {
        return thumbnails.get(giftId);
    }

    public void clear() {
        thumbnails.clear();
    }
}
