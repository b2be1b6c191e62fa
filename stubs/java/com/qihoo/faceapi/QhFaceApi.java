// Stand-in for the outside face-detection SDK; it lets the app's code run, no face is ever found.
package com.qihoo.faceapi;

import android.content.Context;
import com.qihoo.faceapi.util.QhFaceInfo;

public class QhFaceApi {
    private static boolean initialized;

    public static int qhFaceDetectInit(Context context, int mode) {
        initialized = context != null;
        return initialized ? 0 : -1;
    }

    public static QhFaceInfo[] faceDetectYUV(byte[] yuv, int width, int height, int rotation) {
        return initialized && yuv != null ? new QhFaceInfo[0] : null;
    }

    public static void qhFaceDetectDestroy() {
        initialized = false;
    }
}
