// Stand-in for the outside 3D engine's layer viewport settings; it lets the app's code run.
package com.mediatools.ogre.base;

import com.mediatools.base.MTJSONUtils;

public class MTLayerSettings {
    public float viewX;
    public float viewY;
    public float viewWidth;
    public float viewHeight;

    public static String serialInfo(MTLayerSettings settings) {
        return MTJSONUtils.toJson(settings);
    }
}
