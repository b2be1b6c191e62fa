package com.bralefen.main.feed.photobrowse.model;

import android.graphics.Rect;

import java.util.List;

/**
 * The pictures to browse, where each shows on screen now, and the one to open on.
 */
public class PhotoBrowseInfo {
    public final List<String> urls;
    public final List<Rect> rects;
    public final int position;

    private PhotoBrowseInfo(List<String> urls, List<Rect> rects, int position) {
        this.urls = urls;
        this.rects = rects;
        this.position = position;
    }

    public static PhotoBrowseInfo create(List<String> urls, List<Rect> rects, int position) {
        return new PhotoBrowseInfo(urls, rects, position);
    }
}
