package com.bralefen.h5plugin;

/**
 * Told what the room's web plug-ins load.
 */
public interface H5PluginListener {

}
