// Stand-in for the outside GL compositor: a source that plays the PNG frames of a folder; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import java.io.File;

public class PNGListBaseSurface extends PicturesBaseSurface {
    private String folder;
    private int playCount;

    public int init(String folder, int playCount, PicturesBaseSurfaceListener listener) {
        if (folder == null || !new File(folder).isDirectory()) {
            return -1;
        }
        this.folder = folder;
        this.playCount = playCount;
        reportEnd(listener);
        return 0;
    }
}
