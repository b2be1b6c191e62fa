package com.bralefen.info;

import java.util.List;

/**
 * The animation set of a virtual image's PNG layer: the actions to generate frames for (actions) and the order
 * they play in (animate), each by key with its duration.
 */
public class AniConfigInfo {
    private List<AnimateBean> actions;
    private List<AnimateBean> animate;

    public List<AnimateBean> getActions() {
        return actions;
    }

    public List<AnimateBean> getAnimate() {
        return animate;
    }

    public static class AnimateBean {
        private String key;
        private float duration;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public float getDuration() {
            return duration;
        }

        public void setDuration(float duration) {
            this.duration = duration;
        }
    }
}
