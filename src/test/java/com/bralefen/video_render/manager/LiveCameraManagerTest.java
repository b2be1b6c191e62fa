/*
 * Registers a back camera (id 0) and a front camera (id 1) with Robolectric's ShadowCamera, gets
 * the manager for an activity and gives it a callback that writes each call as a short string into
 * events. The single test reads that list for order: the preview-size report just before "opened"
 * when the camera opens, and a switch that starts with rendering turned off and ends with a reset.
 */
package com.bralefen.video_render.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.bralefen.FeedsTestEnv;
import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera control of the broadcast: the preferred front camera opens and reports its preview size
 * to the render item, and switching turns to the back camera with the render paused and reset and
 * the preview running on the same texture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveCameraManagerTest {
    /**
     * Callback calls in arrival order, each as a short string.
     */
    private final List<String> events = new ArrayList<>();
    private LiveCameraManager manager;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        manager = LiveCameraManager.getInstance(activity);
        manager.setCallback(new LiveCameraManagerCallback() {
            @Override
            public void onCapYuv(byte[] data, int width, int height, int strSize, long timestamp) {
            }

            @Override
            public void onFaceFind(boolean hasFace) {
            }

            @Override
            public void onOpenCameraSuccess() {
                events.add("opened");
            }

            @Override
            public void onCameraPreviewSize(int width, int height, int stride) {
                events.add("size " + width + "x" + height);
            }

            @Override
            public void setRotation(int rotation) {
                events.add("rotation " + rotation);
            }

            @Override
            public void setRenderEnabled(boolean enabled) {
                events.add("render " + enabled);
            }

            @Override
            public void resetRender() {
                events.add("reset");
            }

            // release is logged as "failed"; the test asserts its absence to show the open did not
            // end in a release.
            @Override
            public void release() {
                events.add("failed");
            }
        });
    }

    @Test
    public void opensFrontThenSwitchesToBack() {
        manager.setPreferFront(true);
        manager.openCamera(false);
        assertTrue(manager.isFrontCamera());
        assertTrue(events.toString(), events.contains("opened"));
        assertFalse(events.contains("failed"));
        // The size event must sit right before "opened": a list ending in "size 1280x720",
        // "opened" gives "1280x720" once the prefix is cut, which must equal getPreviewWidth and
        // getPreviewHeight joined by an x.
        assertEquals(manager.getPreviewWidth() + "x" + manager.getPreviewHeight(),
                events.get(events.indexOf("opened") - 1).substring("size ".length()));

        // Events are cleared so the indexes below count only from the switch.
        events.clear();
        // A preview runs on a texture before the switch, so the test can check that one runs again
        // after it.
        manager.startPreview(new SurfaceTexture(0), false);
        manager.switchCamera(false);
        assertFalse(manager.isFrontCamera());
        // The switch first turns rendering off, then opens the other camera, and its last callback
        // resets the render.
        assertEquals("render false", events.get(0));
        assertTrue(events.toString(), events.contains("opened"));
        assertEquals("reset", events.get(events.size() - 1));
        Camera camera = FeedsTestEnv.field(manager, "camera");
        // The camera field now holds the new camera, and its shadow reports a running preview.
        assertTrue(shadowOf(camera).isPreviewing());
    }
}
