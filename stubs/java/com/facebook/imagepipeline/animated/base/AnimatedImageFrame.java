// Stand-in for Fresco's animated image frame (com.facebook.fresco:animated-base, which the registry does not
// serve): draws one frame into a bitmap, called members only.
package com.facebook.imagepipeline.animated.base;

import android.graphics.Bitmap;

public interface AnimatedImageFrame {
    void renderFrame(int width, int height, Bitmap bitmap);
}
