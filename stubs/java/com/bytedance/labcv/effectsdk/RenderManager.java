// Stand-in for the outside effect SDK's texture processor; it lets the app's code run, no effect is applied. It refuses
// every licence (none can be verified here): init fails.
package com.bytedance.labcv.effectsdk;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class RenderManager {
    private String resourcePath;
    private String licensePath;
    private String composerPath;
    private String filterPath;
    private String[] composerNodes = new String[0];
    /** Intensity per node and key. */
    private final Map<String, Float> nodeIntensities = new HashMap<>();
    private final Map<Integer, Float> intensities = new HashMap<>();

    public int init(Context context, String resourcePath, String licensePath) {
        if (context == null) {
            return -1;
        }
        this.resourcePath = resourcePath;
        this.licensePath = licensePath;
        return -1;
    }

    public int setComposer(String path) {
        composerPath = path;
        return 0;
    }

    public int setComposerNodes(String[] nodes) {
        composerNodes = nodes == null ? new String[0] : nodes.clone();
        return 0;
    }

    public int updateComposerNodes(String node, String key, float intensity) {
        nodeIntensities.put(node + "#" + key, intensity);
        return 0;
    }

    public boolean updateIntensity(int type, float intensity) {
        intensities.put(type, intensity);
        return true;
    }

    public boolean setFilter(String path) {
        filterPath = path;
        return true;
    }

    /** No effect is drawn; false tells the caller to keep its source texture. */
    public boolean processTexture(int srcTexture, int dstTexture, int width, int height, BytedEffectConstants.Rotation rotation, long timestamp) {
        return false;
    }

    public void release() {
        nodeIntensities.clear();
        intensities.clear();
    }
}
