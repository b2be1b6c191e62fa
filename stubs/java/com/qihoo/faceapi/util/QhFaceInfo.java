// Stand-in for the outside face-detection SDK's face record; it lets the app's code run.
package com.qihoo.faceapi.util;

import android.graphics.PointF;

public class QhFaceInfo {
    /** Face points as x, y pairs. */
    public float[] points = new float[0];
    public float[] attrs_3D = new float[3];
    public int isMouthOpen;
    public int isHeadLR;
    public int isHeadUD;
    public int isEyebrowUp;
    public int isEyeBlink;

    public PointF[] getPointsArray() {
        PointF[] array = new PointF[points.length / 2];
        for (int i = 0; i < array.length; i++) {
            array[i] = new PointF(points[2 * i], points[2 * i + 1]);
        }
        return array;
    }
}
