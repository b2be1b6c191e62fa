// Stand-in for the outside hand-gesture SDK's result record; it lets the app's code run.
package com.gesture;

public class GestureInfo {
    public int type;
    public float x;
    public float y;
    public float rotatedX;
    public float rotatedY;
}
