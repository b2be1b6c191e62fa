package com.bralefen.live.view.sticker;

import java.util.List;

/**
 * A sticker's pictures (played in turn) and their real size in pixels.
 */
public class StickerConfig {
    public List<String> imageList;
    public int real_x;
    public int real_y;
}
