// Stand-in for the outside GL compositor: a source that plays a face-effect bundle over tracked faces; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import android.graphics.PointF;

public class FaceUBaseSurface extends SourceBaseSurface {
    public interface FaceUBaseSurfaceListener {
        void onFaceUStateChanged(FaceUBaseSurface surface, int state, int errorCode);

        int onGetFaceInfo(FaceUFaceInfo[] faceInfos);

        String onGetFaceUInstructions(String instructions);
    }

    public static class FaceUFaceInfo {
        public PointF[] mFacePoints = new PointF[95];
        public int mFaceDetWidth;
        public int mFaceDetHeight;
        public boolean mDetected;
        public boolean mFrontCamera;
        public boolean mOpenMouth;
        public boolean isHeadLR;
        public boolean isHeadUD;
        public boolean isEyeBlink;
        public boolean isEyebrowUp;
        public float mAngleX;
        public float mAngleY;
        public float mAngleZ;

        public FaceUFaceInfo() {
            for (int i = 0; i < mFacePoints.length; i++) {
                mFacePoints[i] = new PointF();
            }
        }
    }

    private String bundlePath;
    private int maxFaces;

    /** Nothing is drawn, so the effect ends as soon as it starts and the listener hears so. */
    public int init(String bundlePath, int maxFaces, final FaceUBaseSurfaceListener listener, boolean loop, boolean mirror, boolean sync) {
        if (bundlePath == null || bundlePath.isEmpty()) {
            return -1;
        }
        this.bundlePath = bundlePath;
        this.maxFaces = maxFaces;
        if (listener != null && !loop) {
            postMain(() -> listener.onFaceUStateChanged(this, 0, 0));
        }
        return 0;
    }
}
