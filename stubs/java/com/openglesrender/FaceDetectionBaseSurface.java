// Stand-in for the outside GL compositor: a target that runs face detection on what is drawn into it; it lets the app's code run, no face is ever found.
package com.openglesrender;

import android.os.Handler;
import com.qihoo.faceapi.util.QhFaceInfo;

public class FaceDetectionBaseSurface extends FramebufferBaseSurface {
    private final boolean frontCamera;
    private String modelDir;

    public FaceDetectionBaseSurface(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public int init(String modelDir, Handler handler, int width, int height) {
        if (modelDir == null) {
            return -1;
        }
        this.modelDir = modelDir;
        return init(handler, width, height);
    }

    public QhFaceInfo getFaceInfo() {
        return null;
    }
}
