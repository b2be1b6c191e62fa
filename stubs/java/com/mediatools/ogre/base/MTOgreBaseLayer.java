// Stand-in for the outside 3D engine: a layer drawn into an engine surface; it lets the app's code run, nothing is rendered.
package com.mediatools.ogre.base;

import com.openglesrender.EngineSurfaceTextureBaseSurface;

public class MTOgreBaseLayer {
    protected final String layerType;
    protected final String config;
    protected final MTOgreBaseListener listener;
    private final EngineSurfaceTextureBaseSurface surface;

    public MTOgreBaseLayer(String layerType, String config, MTOgreBaseListener listener, EngineSurfaceTextureBaseSurface surface) {
        this.layerType = layerType;
        this.config = config;
        this.listener = listener;
        this.surface = surface;
    }

    public EngineSurfaceTextureBaseSurface getEngineSurfaceTextureBaseSurface() {
        return surface;
    }
}
