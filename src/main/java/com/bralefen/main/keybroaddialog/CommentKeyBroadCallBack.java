package com.bralefen.main.keybroaddialog;

import android.view.View;

/**
 * What the comment input tells its page: the text to send, the text as it changes, an emoji
 * picked, taps on the input and the input opening or closing (type as shown).
 */
public interface CommentKeyBroadCallBack {
    /** Sends the text; true when the input may close. */
    boolean sendComment(String data);

    void setInputEmoji(String emoji);

    void keyBroadOnClick(View view);

    void onKeyboardStateChanged(boolean show, int type);

    void onInputChanged(String text);
}
