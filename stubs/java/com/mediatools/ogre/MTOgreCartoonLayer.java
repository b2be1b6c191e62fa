// Stand-in for the outside 3D engine: an avatar layer driven by commands; it lets the app's code run, nothing is rendered.
package com.mediatools.ogre;

import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MTOgreCartoonLayer extends MTOgreBaseLayer {
    /** The last command value given per key and command type. */
    private final Map<String, Object> commands = new LinkedHashMap<>();
    private String settings;
    private String thumbnailPath;

    public MTOgreCartoonLayer(String layerType, String config, MTOgreBaseListener listener, EngineSurfaceTextureBaseSurface surface) {
        super(layerType, config, listener, surface);
    }

    public int command(String key, int type, String value) {
        commands.put(key + "#" + type, value);
        return 0;
    }

    public int commandSet(String key, int type, List<String> values) {
        commands.put(key + "#" + type, values == null ? null : new ArrayList<>(values));
        return 0;
    }

    public int doSettings(String settings) {
        this.settings = settings;
        return 0;
    }

    public int thumbnail(String path) {
        thumbnailPath = path;
        return 0;
    }
}
