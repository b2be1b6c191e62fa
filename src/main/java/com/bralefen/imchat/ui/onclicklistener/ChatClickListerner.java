package com.bralefen.imchat.ui.onclicklistener;

/**
 * Told that a chat action finished (what: which one, 1 a card was sent).
 */
public interface ChatClickListerner {
    void onClick(int what);
}
