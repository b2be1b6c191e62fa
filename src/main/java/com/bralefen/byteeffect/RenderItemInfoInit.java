/*
 * Fills a RenderItemInfo with the current beauty type and the byte effect model, license, composer
 * and makeup paths; the first path call may create the byteeffect directory.
 */
package com.bralefen.byteeffect;

import com.bralefen.live.effect.EffectConstant;
import com.bralefen.video_render.RenderItemInfo;

public class RenderItemInfoInit {
    public static final void init(RenderItemInfo render) {
        render.beautyType = EffectConstant.getBeautyType();
        render.byteEffectModelPath = ByteEffectConfig.getByteEffectModelPath();
        render.byteEffectLicensePathAndName = ByteEffectConfig.getByteEffectLicensePathAndName();
        render.byteEffectComposerPath = ByteEffectConfig.getByteEffectComposerPath();
        render.byteEffectMakeupPath = ByteEffectConfig.getByteEffectMakeupPath();
    }
}
