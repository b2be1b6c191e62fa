// Stand-in for the outside 3D engine's screen point command; it lets the app's code run.
package com.mediatools.ogre.edit;

import com.mediatools.base.MTJSONUtils;

public class EDScreenCoordsInfo {
    private float screenX;
    private float screenY;

    public void setScreenX(float screenX) {
        this.screenX = screenX;
    }

    public void setScreenY(float screenY) {
        this.screenY = screenY;
    }

    public static String serialInfo(EDScreenCoordsInfo info) {
        return MTJSONUtils.toJson(info);
    }
}
