/*
 * Contract for asking a host to switch to a tab named by a string.
 */
package com.bralefen.main.feed;

public interface JumpTab {
    void openTab(String tab);
}
