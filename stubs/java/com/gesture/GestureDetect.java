// Stand-in for the outside hand-gesture SDK; it lets the app's code run, no gesture is ever found.
package com.gesture;

import java.io.File;

public class GestureDetect {
    private String modelPath;
    private int width;
    private int height;
    private int angle;
    private int rotate;
    private boolean mirror;

    public int init(String modelPath) {
        if (modelPath == null || !new File(modelPath).exists()) {
            return -1;
        }
        this.modelPath = modelPath;
        return 0;
    }

    public void setFrameParams(int width, int height, int angle, int rotate, boolean mirror) {
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.rotate = rotate;
        this.mirror = mirror;
    }

    public int detect(byte[] frame, float threshold, float scaleX, float scaleY, int maxCount) {
        return modelPath == null || frame == null ? -1 : 0;
    }

    /** Fills the array with the gestures found by the last detect and returns their number. */
    public int getGestures(GestureInfo[] gestures) {
        return 0;
    }

    public void release() {
        modelPath = null;
    }
}
