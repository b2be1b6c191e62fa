// Stand-in for the outside 2D engine's renderer; it lets the app's code run, no scene runs, so no procedure answers.
package org.cocos2dx.lib;

public class MTCocos2dxRender {
    public static int callCommonProc(String key, int action, String option, String result, int maxResultLength) {
        return -1;
    }
}
