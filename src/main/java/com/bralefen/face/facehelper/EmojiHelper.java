package com.bralefen.face.facehelper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.bralefen.env.AppEnvLite;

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

    public synchronized List<String> getEmojis() {
        return new ArrayList<>(emojis);
    }

    /** The text ready for an input; the set's emojis are characters and show as they are. */
    public SpannableString parseEmoji(String text) {
        return new SpannableString(text == null ? "" : text);
    }

    /** The emoji's code as a span, drawn with its picture when it has one. */
    public SpannableString createEmojiSpan(String text, int icon) {
        SpannableString span = new SpannableString(text);
        if (icon != 0) {
            span.setSpan(new ImageSpan(AppEnvLite.getContext(), icon), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
