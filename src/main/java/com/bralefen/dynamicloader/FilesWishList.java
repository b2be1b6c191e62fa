package com.bralefen.dynamicloader;

/**
 * The downloadable parts going live needs (filters and effect models).
 */
public class FilesWishList {
    public static final String[] FILES = {"filter", "effect_model"};
}
