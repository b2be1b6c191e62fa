// Stand-in for the outside 3D engine's gesture layer description; it lets the app's code run.
package com.mediatools.ogre.base;

import com.mediatools.base.MTJSONUtils;

public class MTGestureLayerInfo {
    public MTDeviceInfo deviceInfo;
    public MTLayerSettings settings;

    public static String serialInfo(MTGestureLayerInfo info) {
        return MTJSONUtils.toJson(info);
    }
}
