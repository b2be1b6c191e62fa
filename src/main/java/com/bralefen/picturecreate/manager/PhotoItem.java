package com.bralefen.picturecreate.manager;

/**
 * A photo to publish.
 */
public class PhotoItem {

}
