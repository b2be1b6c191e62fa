// Stand-in for Fresco's animated image (com.facebook.fresco:animated-base, which the registry does not serve):
// the size of an animated picture and its frames, called members only.
package com.facebook.imagepipeline.animated.base;

public interface AnimatedImage {
    int getWidth();

    int getHeight();

    AnimatedImageFrame getFrame(int frameNumber);
}
