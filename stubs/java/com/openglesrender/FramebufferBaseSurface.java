// Stand-in for the outside GL compositor: an offscreen surface that is both a target and a source; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import android.os.Handler;

public class FramebufferBaseSurface extends SourceBaseSurface {
    public int init(Handler handler, int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        return 0;
    }
}
