package com.bralefen.fansgroup;

/**
 * What the fans-group feature needs from the app; the app sets its own.
 */
public interface FansGroupInterface {
}
