package com.bralefen.face.facehelper;

import com.bralefen.face.model.EmojiModel;

/**
 * Taps on the emoji panel: an emoji to add, the delete key, a GIF to send.
 */
public interface EmojiOnSendListener {
    void addEmoji(EmojiModel model);

    void deleteEmoji(EmojiModel model);

    void sendGif(EmojiModel model);
}
