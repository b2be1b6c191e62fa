// Stand-in for the outside camera effect renderer's face point callback; it lets the app's code run.
package com.rendering.utils;

import android.graphics.PointF;

public interface FaceDetectCb {
    boolean onGetFace(PointF[] faceKeyPoints);
}
