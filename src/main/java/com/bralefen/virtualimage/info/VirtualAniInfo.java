package com.bralefen.virtualimage.info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The frames generated for one action of a virtual image's PNG layer. Once started, it shows its frames spread
 * evenly over the action's duration (seconds) and then reports no frame, so the next action can play.
 */
public class VirtualAniInfo {
    private List<String> pathList = new ArrayList<>();
    private transient long startTime;
    private transient float duration;

    public VirtualAniInfo() {
    }

    public VirtualAniInfo(VirtualAniInfo from) {
        updateData(from);
    }

    public void addPathList(List<String> paths) {
        pathList.addAll(paths);
    }

    public void updateData(VirtualAniInfo from) {
        if (from == null || from == this) {
            return;
        }
        pathList = new ArrayList<>(from.pathList);
        startTime = from.startTime;
        duration = from.duration;
    }

    public void start(float duration) {
        this.duration = duration;
        startTime = System.currentTimeMillis();
    }

    /** The frame for the time played so far; null when the action has played out or has no frames. */
    public String getNextFrame() {
        if (pathList == null || pathList.isEmpty()) {
            return null;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        long total = (long) (duration * 1000);
        if (elapsed >= total) {
            return null;
        }
        return pathList.get((int) (elapsed * pathList.size() / total));
    }

    /** Whether the frames read from a cache are all still on disk. */
    public boolean checkFiles() {
        if (pathList == null || pathList.isEmpty()) {
            return false;
        }
        for (String path : pathList) {
            if (path == null || !new File(path).exists()) {
                return false;
            }
        }
        return true;
    }
}
