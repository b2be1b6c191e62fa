// Stand-in for the outside 3D engine's device description; it lets the app's code run.
package com.mediatools.ogre.base;

public class MTDeviceInfo {
    public int width;
    public int height;
    public float density;
    public float xdpi;
    public float ydpi;
    public float scaleFactor;
    public float timeInterval;
}
