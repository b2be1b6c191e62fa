// Stand-in for the sign-in/share SDK's WeChat mini-program launcher (not served by any registry):
// WeChat is not installed here, so nothing is launched.
package com.alimon.lib.asocial.wxapi;

public class WXMiniProgram {
    public static final WXMiniProgram INSTANCE = new WXMiniProgram();

    public boolean isWeChatInstalled() {
        return false;
    }

    public void launch(String path, String originId, int version) {
    }
}
