// Stand-in for the outside GL compositor: a target that measures face brightness in what is drawn into it; it lets the app's code run, nothing is measured.
package com.openglesrender;

public class FaceBrightnessDetector extends FramebufferBaseSurface {
    public interface FaceBrightnessListener {
        void onFaceBrightness(float brightness);
    }

    /** Draws a source into the detector, reading faces through the listener. */
    public static class GetFaceBrightnessBaseRender extends BaseRender {
        private final int textureType;
        private final int mode;
        private final int interval;
        private final FaceUBaseSurface.FaceUBaseSurfaceListener faceListener;

        public GetFaceBrightnessBaseRender(int textureType, int mode, int interval, FaceUBaseSurface.FaceUBaseSurfaceListener faceListener) {
            this.textureType = textureType;
            this.mode = mode;
            this.interval = interval;
            this.faceListener = faceListener;
        }
    }

    private final boolean frontCamera;
    private final FaceBrightnessListener listener;

    public FaceBrightnessDetector(boolean frontCamera, FaceBrightnessListener listener) {
        this.frontCamera = frontCamera;
        this.listener = listener;
    }
}
