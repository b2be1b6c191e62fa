package com.bralefen.virtualimage.info;

/**
 * Posted on the event bus when the user's virtual image changed, so that its views reload it.
 */
public class VirtualStateBean {
}
