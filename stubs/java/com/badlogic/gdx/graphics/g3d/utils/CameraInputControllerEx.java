// Stand-in for the 3D scene library's extended camera controller (not part of the served libGDX): libGDX's own
// CameraInputController, which orbits, pans and zooms the camera by touch.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.Camera;

public class CameraInputControllerEx extends CameraInputController {
    public CameraInputControllerEx(Camera camera) {
        super(camera);
    }
}
