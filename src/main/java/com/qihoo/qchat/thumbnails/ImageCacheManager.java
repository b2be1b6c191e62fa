/*
 * Keeps two process-wide LRU caches of chat pictures, shared through static methods; null keys and
 * values are never stored or looked up.
 */
package com.qihoo.qchat.thumbnails;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/** Small pictures of the chat kept in memory: thumbnails' bytes by path, bubbles by key. */
public class ImageCacheManager {
    /**
     * Sized in bytes: sizeOf returns the array length, so the cache holds up to 8 MiB of
     * thumbnails and evicts the least recently used first.
     */
    private static final LruCache<String, byte[]> tiny = new LruCache<String, byte[]>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };
    /**
     * No sizeOf here, so the limit counts entries: at most 64 drawables.
     */
    private static final LruCache<String, Drawable> drawables = new LruCache<>(64);

    public static byte[] getTinyCaches(String path) {
        // LruCache rejects null keys, so a null path returns null before the lookup.
        return path == null ? null : tiny.get(path);
    }

    public static void setTinyCaches(String path, byte[] data) {
        if (path != null && data != null) {
            tiny.put(path, data);
        }
    }

    public static Drawable getTinyDrawableCaches(String key) {
        return key == null ? null : drawables.get(key);
    }

    public static void setTinyDrawableCaches(String key, Drawable drawable) {
        if (key != null && drawable != null) {
            drawables.put(key, drawable);
        }
    }
}
