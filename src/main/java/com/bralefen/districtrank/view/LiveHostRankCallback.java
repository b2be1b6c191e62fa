package com.bralefen.districtrank.view;

/**
 * Told of the anchor's district rank.
 */
public interface LiveHostRankCallback {

}
