// Stand-in for the outside GL compositor: a source showing one bitmap; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import android.graphics.Bitmap;

public class BitmapBaseSurface extends SourceBaseSurface {
    private Bitmap bitmap;

    public int init(Bitmap bitmap, boolean upload) {
        return setBitmap(bitmap, upload);
    }

    public int setBitmap(Bitmap bitmap, boolean upload) {
        if (bitmap == null) {
            return -1;
        }
        this.bitmap = bitmap;
        surfaceWidth = bitmap.getWidth();
        surfaceHeight = bitmap.getHeight();
        return 0;
    }

    /** A bitmap is placed on its targets as a square texture that can be anchored, sized and turned. */
    @Override
    BaseRender newRender() {
        return new SquareTexturesBaseRender();
    }

    @Override
    public void release() {
        super.release();
        bitmap = null;
    }
}
