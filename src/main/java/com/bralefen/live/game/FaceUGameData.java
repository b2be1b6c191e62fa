package com.bralefen.live.game;

import android.graphics.PointF;

import com.bralefen.video_render.FaceUFaceInfo;

/**
 * One frame of face data a face game hands to its page (as JSON): whether a face was found, its points in
 * the detection size, and its actions. Taken from a small pool and given back with recycle.
 */
public class FaceUGameData {
    private static final int POOL_SIZE = 4;
    private static final FaceUGameData[] pool = new FaceUGameData[POOL_SIZE];
    private static int pooled;

    public boolean detected;
    public int width;
    public int height;
    public boolean frontCamera;
    public float[] points;
    public FaceUFaceInfo.FaceAction action;

    public static synchronized FaceUGameData obtain() {
        if (pooled > 0) {
            FaceUGameData data = pool[--pooled];
            pool[pooled] = null;
            return data;
        }
        return new FaceUGameData();
    }

    public FaceUGameData build(boolean detected, FaceUFaceInfo info) {
        this.detected = detected;
        width = info == null ? 0 : info.mFaceDetWidth;
        height = info == null ? 0 : info.mFaceDetHeight;
        frontCamera = info != null && info.mFrontCamera;
        action = detected && info != null ? info.faceAction : null;
        PointF[] facePoints = detected && info != null ? info.mFacePoints : null;
        points = null;
        if (facePoints != null) {
            points = new float[facePoints.length * 2];
            for (int i = 0; i < facePoints.length; i++) {
                points[i * 2] = facePoints[i] == null ? 0 : facePoints[i].x;
                points[i * 2 + 1] = facePoints[i] == null ? 0 : facePoints[i].y;
            }
        }
        return this;
    }

    public void recycle() {
        synchronized (FaceUGameData.class) {
            if (pooled < POOL_SIZE) {
                pool[pooled++] = this;
            }
        }
    }
}
