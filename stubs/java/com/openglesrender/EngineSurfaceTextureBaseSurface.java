// Stand-in for the outside GL compositor: a source the 3D engine draws its layers into; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import com.mediatools.ogre.MTOgreCartoonLayer;
import com.mediatools.ogre.MTOgreGiftSkeletalAnimeLayer;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks engine layers in a list and, instead of rendering, replays their notifications. Gift
 * layers get a start and then an end in one engine post. Cartoon layers get scene, segment and
 * all-done notifications on delays summed from the story's segment durations, with each duration
 * truncated to whole milliseconds. Each notification first checks that its layer is still listed,
 * so destroyOgreBaseLayer or release silences any that are pending.
 */
public class EngineSurfaceTextureBaseSurface extends SurfaceTextureBaseSurface {
    static final int NOTIFY_ANIMATION_START = 16531;
    static final int NOTIFY_ANIMATION_END = 16532;
    static final int NOTIFY_SCENE_START = 16579;
    static final int NOTIFY_SEGMENT_START = 16585;
    static final int NOTIFY_SEGMENT_END = 16586;

    private final BaseEngineRenderer engine;
    private final List<MTOgreBaseLayer> layers = new CopyOnWriteArrayList<>();
    private final Map<MTOgreBaseLayer, List<String>> resourceInfos = new ConcurrentHashMap<>();

    public EngineSurfaceTextureBaseSurface(int width, int height, BaseEngineRenderer engine) {
        surfaceWidth = width;
        surfaceHeight = height;
        this.engine = engine;
    }

    /** A gift animation has nothing to play here, so it reports its start and its end at once. */
    public MTOgreBaseLayer createOgreBaseLayer(String layerType, String config, final MTOgreBaseListener listener) {
        if (layerType == null || config == null) {
            return null;
        }
        final MTOgreBaseLayer layer;
        if ("LAYER_CARTOON".equals(layerType)) {
            layer = new MTOgreCartoonLayer(layerType, config, listener, this);
        } else if ("LAYER_GIFT_SKELETAL_ANIME".equals(layerType)) {
            layer = new MTOgreGiftSkeletalAnimeLayer(layerType, config, listener, this);
        } else {
            layer = new MTOgreBaseLayer(layerType, config, listener, this);
        }
        layers.add(layer);
        if (listener != null && engine != null && layer instanceof MTOgreGiftSkeletalAnimeLayer) {
            engine.post(() -> {
                if (layers.contains(layer)) {
                    listener.onNotify(NOTIFY_ANIMATION_START, 0, "");
                }
                if (layers.contains(layer)) {
                    listener.onNotify(NOTIFY_ANIMATION_END, 0, "");
                }
            });
        }
        if (listener != null && engine != null && layer instanceof MTOgreCartoonLayer) {
            playStory(layer, config, listener);
        }
        return layer;
    }

    /** A scene's story has nothing to draw here: its start is reported, each segment by its name as its time starts and ends, then the whole once the scene's time is over. */
    private void playStory(MTOgreBaseLayer layer, String config, MTOgreBaseListener listener) {
        JSONObject scene;
        try {
            scene = new JSONObject(config);
        } catch (Exception e) {
            return;
        }
        JSONObject story = scene.optJSONObject("story");
        JSONArray segments = story == null ? null : story.optJSONArray("segments");
        if (segments == null) {
            return;
        }
        long at = 0;
        notifyAt(layer, listener, at, NOTIFY_SCENE_START, "");
        for (int i = 0; i < segments.length(); i++) {
            String name = segments.optJSONObject(i).optString("magicName");
            notifyAt(layer, listener, at, NOTIFY_SEGMENT_START, name);
            at += (long) segments.optJSONObject(i).optDouble("duration", 0);
            notifyAt(layer, listener, at, NOTIFY_SEGMENT_END, name);
        }
        notifyAt(layer, listener, Math.max(at, (long) scene.optDouble("duration", 0)), BaseEngineRenderer.NOTIFY_ALL_DONE, "");
    }

    private void notifyAt(MTOgreBaseLayer layer, MTOgreBaseListener listener, long at, int what, String data) {
        engine.postDelayed(() -> {
            if (layers.contains(layer)) {
                listener.onNotify(what, 0, data);
            }
        }, at);
    }

    public int destroyOgreBaseLayer(MTOgreBaseLayer layer) {
        if (layer != null) {
            resourceInfos.remove(layer);
        }
        return layers.remove(layer) ? 0 : -1;
    }

    public int getLayersSize() {
        return layers.size();
    }

    public int addGestureResourceInfo(MTOgreBaseLayer layer, String resourceInfo) {
        if (!layers.contains(layer) || resourceInfo == null) {
            return -1;
        }
        resourceInfos.computeIfAbsent(layer, k -> new ArrayList<>()).add(resourceInfo);
        return 0;
    }

    @Override
    public void release() {
        layers.clear();
        resourceInfos.clear();
        super.release();
    }
}
