// Stand-in for the outside 2D engine's gesture message; it lets the app's code run.
package com.mediatools.cocos2dx.gesture;

import java.util.ArrayList;
import java.util.List;

public class MTGestureInfo {
    public static class GesturesBean {
        public int type;
        public float x;
        public float y;

        public GesturesBean(int type, float x, float y) {
            this.type = type;
            this.x = x;
            this.y = y;
        }
    }

    public List<GesturesBean> gestures = new ArrayList<>();
}
