package com.bralefen.dynamicloader;

/**
 * The downloadable parts going live needs (filters and effect models).
 */
public class FilesWishList {
    public static final String[] a = {"filter", "effect_model"};
}
