package net.melraro.physical;

/**
 * The base of the physics engine's Java objects: the handle of the native object they stand for, 0 before it is made.
 */
public class PTNativeParent {
    protected long mHandle = 0;

    public boolean isHandleValid() {
        return mHandle != 0;
    }

    public long getNativeHandle() {
        return mHandle;
    }
}
