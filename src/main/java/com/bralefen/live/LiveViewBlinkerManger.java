package com.bralefen.live;

/**
 * Makes views blink.
 */
public class LiveViewBlinkerManger {

}
