package com.bralefen.detail.disablefeature;

/**
 * The features the room turns off.
 */
public class LiveDisableFeatures {

}
