// Stand-in for the outside 3D engine's model transform; it lets the app's code run. Without values it is the identity.
package com.mediatools.ogre.edit;

public class EDTransformInfo {
    private float px;
    private float py;
    private float pz;
    private float rx;
    private float ry;
    private float rz;
    private float rw = 1f;
    private float sx = 1f;
    private float sy = 1f;
    private float sz = 1f;

    public float getPx() {
        return px;
    }

    public float getPy() {
        return py;
    }

    public float getPz() {
        return pz;
    }

    public float getRx() {
        return rx;
    }

    public float getRy() {
        return ry;
    }

    public float getRz() {
        return rz;
    }

    public float getRw() {
        return rw;
    }

    public float getSx() {
        return sx;
    }

    public float getSy() {
        return sy;
    }

    public float getSz() {
        return sz;
    }
}
