// Stand-in for the outside GL compositor: a source that shows a list of images at a position; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import java.util.ArrayList;
import java.util.List;

public class WallpaperBaseSurface extends PicturesBaseSurface {
    private List<String> images = new ArrayList<>();
    private int x;
    private int y;

    public int init(List<String> images, int x, int y, int frameRate, int playCount, PicturesBaseSurfaceListener listener) {
        if (images == null || images.isEmpty()) {
            return -1;
        }
        this.images = new ArrayList<>(images);
        this.x = x;
        this.y = y;
        return 0;
    }
}
