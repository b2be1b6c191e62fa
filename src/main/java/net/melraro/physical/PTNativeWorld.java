package net.melraro.physical;

import com.badlogic.gdx.graphics.Camera;

/**
 * The physics world of the native engine: rigid bodies and the constraints between them, stepped once a frame.
 */
public class PTNativeWorld extends PTNativeParent {

    /** Makes the native world; negative on failure. */
    public int init() {
        mHandle = nativeInit();
        return isHandleValid() ? 0 : -1;
    }

    public void setPhysicalDebug(boolean debug) {
        if (isHandleValid()) {
            nativeSetDebug(mHandle, debug ? 1 : 0);
        }
    }

    public void stepSimulate(float deltaTime) {
        if (isHandleValid()) {
            nativeStepSimulate(mHandle, deltaTime);
        }
    }

    /** Draws the bodies' outlines when debugging is on. */
    public void renderDebug(Camera camera) {
        if (isHandleValid() && camera != null) {
            nativeRenderDebug(mHandle, camera.combined.val);
        }
    }

    /** Joins two rigid bodies by the constraint the JSON describes (PTConstraintJson). */
    public int buildConstraint(long rigidA, long rigidB, String json) {
        if (!isHandleValid()) {
            return -1;
        }
        return nativeBuildConstraint(mHandle, rigidA, rigidB, json);
    }

    public void dispose() {
        if (isHandleValid()) {
            nativeDone(mHandle);
            mHandle = 0;
        }
    }

    private native long nativeInit();

    private native void nativeSetDebug(long instance, int debug);

    private native void nativeStepSimulate(long instance, float deltaTime);

    private native void nativeRenderDebug(long instance, float[] combined);

    private native int nativeBuildConstraint(long instance, long rigidA, long rigidB, String json);

    private native int nativeDone(long instance);
}
