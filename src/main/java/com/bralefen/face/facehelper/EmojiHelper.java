package com.bralefen.face.facehelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji set of the text inputs, loaded once.
 */
public class EmojiHelper {
    private static final EmojiHelper INSTANCE = new EmojiHelper();

    public static EmojiHelper getInstance() {
        return INSTANCE;
    }

    private final List<String> emojis = new ArrayList<>();

    public synchronized void load() {
        if (!emojis.isEmpty()) {
            return;
        }
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            emojis.add(new String(Character.toChars(cp)));
        }
    }
}
