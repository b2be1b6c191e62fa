package com.bralefen.video_render.manager;

import com.bralefen.live.view.sticker.Sticker;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.WallpaperBaseSurface;

/**
 * A sticker on the render view and its two surfaces: the pictures and the text layer.
 */
public class StickerInfo {
    public Sticker sticker;
    public WallpaperBaseSurface wallpaperSurface;
    public BitmapBaseSurface bitmapSurface;
}
