// Stand-in for the outside face-tracking SDK; it lets the app's code run, no face is ever tracked. It refuses every
// licence (none can be verified here): init fails.
package com.mediatools.fu;

import android.content.Context;

public class FUFaceDetector {
    private int width;
    private int height;
    private boolean frontCamera;

    public int init(Context context, int width, int height, boolean video, boolean frontCamera, String dataPath, byte[] authData) {
        this.width = width;
        this.height = height;
        this.frontCamera = frontCamera;
        return -1;
    }

    /** Returns the number of faces found. */
    public int trackFace(byte[] frame, int width, int height, int rotation, boolean frontCamera) {
        return 0;
    }

    public int getFaceInfo(FUFaceInfo info) {
        return -1;
    }

    public void release() {
    }
}
