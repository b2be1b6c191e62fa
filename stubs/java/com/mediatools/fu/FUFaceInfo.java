// Stand-in for the outside face-tracking SDK's face record; it lets the app's code run.
package com.mediatools.fu;

import com.mediatools.base.MTJSONUtils;

public class FUFaceInfo {
    public static String serialInfo(FUFaceInfo info) {
        return MTJSONUtils.toJson(info);
    }
}
