// Stand-in for the outside 2D engine's touch event record; it lets the app's code run.
package org.cocos2dx.lib;

public class MTMotionInfo {
    public final int[] ids;
    public final float[] xs;
    public final float[] ys;
    public boolean mSoftKeyboardShown;
    public boolean mMultipleTouchEnabled;

    public MTMotionInfo(int pointerCount) {
        ids = new int[pointerCount];
        xs = new float[pointerCount];
        ys = new float[pointerCount];
    }
}
