package com.bralefen;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;

/**
 * Robolectric's camera, which hands no frame to the texture it previews into, made to hand it its first preview frame
 * as a device's does: the texture's frame listener is told of it as the texture's native side tells it
 * (SurfaceTexture.postEventFromNative). Registered for every test and the start in robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    private SurfaceTexture previewTexture;

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        if (previewTexture != null && !previewTexture.isReleased()) {
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ClassParameter.from(WeakReference.class, new WeakReference<>(previewTexture)));
        }
    }
}
