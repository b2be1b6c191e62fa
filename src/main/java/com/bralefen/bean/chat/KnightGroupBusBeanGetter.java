package com.bralefen.bean.chat;

/**
 * A message that carries whether the knight-group tag is displayed.
 */
public interface KnightGroupBusBeanGetter {
    boolean isDisplay();
}
