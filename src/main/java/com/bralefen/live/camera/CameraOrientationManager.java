package com.bralefen.live.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.OrientationEventListener;

import com.qihoo.faceapi.util.QhFaceInfo;

import java.lang.ref.WeakReference;

/**
 * Follows how the device is held, in steps of 90 degrees, for the camera's frame rotation, and
 * maps face points found on a scaled, rotated frame back onto the preview.
 */
public class CameraOrientationManager extends OrientationEventListener {

    public interface IOrientationListener {
        void onOrientationChanged(int nowDegree);
    }

    private IOrientationListener listener;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private int orientation = 0;

    public CameraOrientationManager(Context context) {
        super(context);
    }

    public void setOrientationListener(IOrientationListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onOrientationChanged(int degree) {
        if (degree == ORIENTATION_UNKNOWN || activityRef.get() == null) {
            return;
        }
        int now = ((degree + 45) / 90 * 90) % 360;
        if (now != orientation) {
            orientation = now;
            if (listener != null) {
                listener.onOrientationChanged(now);
            }
        }
    }

    /**
     * Points are found on a frame scaled down by scale and turned by rotate degrees (mirrored when
     * mirror is 1); this writes them back in the width x height preview, mirrored again when the
     * preview is shown mirrored.
     */
    public static void transformFacePoints(int mirror, int rotate, QhFaceInfo faceInfo, PointF[] points, boolean previewMirror,
                                           int width, int height, int scale) {
        if (faceInfo == null || points == null) {
            return;
        }
        for (PointF point : points) {
            float x = point.x * scale;
            float y = point.y * scale;
            float tx = x;
            float ty = y;
            switch (rotate) {
                case 90:
                    tx = y;
                    ty = height - x;
                    break;
                case 180:
                    tx = width - x;
                    ty = height - y;
                    break;
                case 270:
                    tx = width - y;
                    ty = x;
                    break;
                default:
                    break;
            }
            if ((mirror == 1) != previewMirror) {
                tx = width - tx;
            }
            point.set(tx, ty);
        }
    }
}
