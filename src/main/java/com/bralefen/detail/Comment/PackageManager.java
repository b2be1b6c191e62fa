package com.bralefen.detail.Comment;

/**
 * The room's red packets.
 */
public class PackageManager {

}
