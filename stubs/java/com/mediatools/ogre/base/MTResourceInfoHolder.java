// Stand-in for the outside 3D engine's resource list; it lets the app's code run.
package com.mediatools.ogre.base;

import com.mediatools.base.MTJSONUtils;
import java.util.LinkedHashMap;
import java.util.Map;

public class MTResourceInfoHolder {
    /** Resource path per id. */
    private final Map<String, String> resources = new LinkedHashMap<>();

    public void addResInfo(String id, String path) {
        resources.put(id, path);
    }

    public static String serialInfo(MTResourceInfoHolder holder) {
        return MTJSONUtils.toJson(holder);
    }
}
