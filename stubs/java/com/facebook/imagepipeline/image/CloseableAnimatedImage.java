// Stand-in for Fresco's closeable animated image (com.facebook.fresco:animated-base, which the registry does
// not serve): a decoded animated picture in the image pipeline, called members only. The pipeline here
// decodes no animations, so none is ever handed out; the type lets callers test for one.
package com.facebook.imagepipeline.image;

import com.facebook.imagepipeline.animated.base.AnimatedImage;

public class CloseableAnimatedImage extends CloseableImage {
    private AnimatedImage image;

    public CloseableAnimatedImage(AnimatedImage image) {
        this.image = image;
    }

    public synchronized AnimatedImage getImage() {
        return image;
    }

    @Override
    public synchronized int getSizeInBytes() {
        return image == null ? 0 : image.getWidth() * image.getHeight() * 4;
    }

    @Override
    public synchronized void close() {
        image = null;
    }

    @Override
    public synchronized boolean isClosed() {
        return image == null;
    }

    @Override
    public int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    @Override
    public int getHeight() {
        return image == null ? 0 : image.getHeight();
    }
}
