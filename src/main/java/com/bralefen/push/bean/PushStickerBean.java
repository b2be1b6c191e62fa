package com.bralefen.push.bean;

/**
 * A sticker's text.
 */
public class PushStickerBean extends BasePushMessage {
    public String mStickerText;

}
