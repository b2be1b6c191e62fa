package com.bralefen.h5plugin.bean;

/**
 * The web plug-in's data.
 */
public class WebAppData {

}
