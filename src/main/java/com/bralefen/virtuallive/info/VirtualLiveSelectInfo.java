package com.bralefen.virtuallive.info;

import com.bralefen.virtualimage.info.VirtualPersonInfo;

public class VirtualLiveSelectInfo {
    public String filePath = null;
    public String url = null;
    public String thumbnail = null;
    /** The hall image of the user's own figure, once the hall data has loaded. */
    public String hallImage = null;
    public String name = null;
    /**
     * -1 means no role; self entries use 0.
     */
    public long roleId = -1;
    public String sceneId = null;

    public VirtualPersonInfo personInfo = null;
    public boolean isSelf = false;
}
