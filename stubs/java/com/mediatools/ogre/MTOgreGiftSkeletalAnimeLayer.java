// Stand-in for the outside 3D engine: a gift animation layer with selectable tracks; it lets the app's code run, nothing is rendered.
package com.mediatools.ogre;

import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.openglesrender.EngineSurfaceTextureBaseSurface;

public class MTOgreGiftSkeletalAnimeLayer extends MTOgreBaseLayer {
    private int track;
    private int trackType;

    public MTOgreGiftSkeletalAnimeLayer(String layerType, String config, MTOgreBaseListener listener, EngineSurfaceTextureBaseSurface surface) {
        super(layerType, config, listener, surface);
    }

    public int selectTrack(int track, int type) {
        this.track = track;
        this.trackType = type;
        return 0;
    }
}
