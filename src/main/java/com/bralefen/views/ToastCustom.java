package com.bralefen.views;

/**
 * A toast held for a given time.
 */
public class ToastCustom {

}
