package com.bralefen.views.recyclerview;

/**
 * The knight-group row of the room's audience list; its log tag is shared with the watch screen.
 */
public class KnightGroupViewHolder {
    public static final String TAG = "KnightGroupViewHolder";
}
