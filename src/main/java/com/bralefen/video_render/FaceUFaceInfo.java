package com.bralefen.video_render;

import android.graphics.PointF;

/**
 * The face the camera sees, for games: its points on the detection frame and the face's actions.
 */
public class FaceUFaceInfo {
    public static class FaceAction {
        public boolean isMouthOpen;
        public boolean isHeadLR;
        public boolean isHeadUD;
        public boolean isEyeBlink;
        public boolean isEyebrowUp;
    }

    public PointF[] mFacePoints;
    public int mFaceDetWidth;
    public int mFaceDetHeight;
    public boolean mFrontCamera;
    public FaceAction faceAction;
}
