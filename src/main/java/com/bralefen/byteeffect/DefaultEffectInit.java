/*
 * Applies the current beauty settings, and optionally the default filter, to a video render view,
 * reading the beauty type, parameter map and default filter from EffectConstant. Beauty type 0
 * passes a null parameter map and uses the aux filter. Any other type passes the map, and type 1
 * uses setFilter with filter type 1. A null view makes every method return at once.
 */
package com.bralefen.byteeffect;

import com.bralefen.live.effect.DefaultEffectFilter;
import com.bralefen.live.effect.EffectConstant;
import com.bralefen.video_render.IVideoRenderViewInterface;

import java.util.Map;

public class DefaultEffectInit {
    /**
     * Applies the beauty settings only; no filter is set.
     */
    public static void initDefaultBeautyEffect(IVideoRenderViewInterface videoRenderView,
                                               /*美颜 START*/
                                               float skinWhitening, float skinGrind, float skinSharpen, float skinSmoothness, float skinStrenth) {
        if (videoRenderView == null) {
            return;
        }

        int beautyType = EffectConstant.getBeautyType();
        Map<String, Float> stringFloatMap = EffectConstant.getBeautyParams();
        /*美颜 END */
        if (beautyType == 0) {
            /*美颜v1 START*/
            videoRenderView.setBeauty(skinWhitening, skinGrind, skinSharpen, skinSmoothness, skinStrenth, null, beautyType);
            /*美颜v1 END*/
        } else {
            /*美颜v2 START*/
            videoRenderView.setBeauty(skinWhitening, skinGrind, skinSharpen, skinSmoothness, skinStrenth, stringFloatMap, beautyType);
            /*美颜v2 END*/
        }
    }

    /**
     * Applies the beauty settings and then the default filter; when EffectConstant has no default
     * filter, it stops after the beauty call.
     */
    public static void initDefaultEffect(IVideoRenderViewInterface videoRenderView,
                                         /*美颜 START*/
                                         float skinWhitening, float skinGrind, float skinSharpen, float skinSmoothness, float skinStrenth) {
        if (videoRenderView == null) {
            return;
        }

        int beautyType = EffectConstant.getBeautyType();
        Map<String, Float> stringFloatMap = EffectConstant.getBeautyParams();
        /*美颜 END */

        if (beautyType == 0) {
            /*美颜v1 START*/
            videoRenderView.setBeauty(skinWhitening, skinGrind, skinSharpen, skinSmoothness, skinStrenth, null, beautyType);
            /*美颜v1 END*/
        } else {
            /*美颜v2 START*/
            videoRenderView.setBeauty(skinWhitening, skinGrind, skinSharpen, skinSmoothness, skinStrenth, stringFloatMap, beautyType);
            /*美颜v2 END*/
        }

        /*滤镜 START*/
        DefaultEffectFilter defaultFilter = EffectConstant.getDefaultFilter();
        /*滤镜 END*/

        if (defaultFilter == null) {
            return;
        }

        // Beauty types other than 0 and 1 still get their beauty call but no filter.
        if (beautyType == 0) {
            /*滤镜 START*/
            videoRenderView.setAuxFilter(defaultFilter.getFilter(), defaultFilter.getAuxLevel());
            /*滤镜 END*/

        } else if (beautyType == 1) {
            /*滤镜 START*/
            videoRenderView.setFilter(1, defaultFilter.getFilter(), defaultFilter.getLevel());
            /*滤镜 END*/

        }
    }

    /**
     * Takes a caller-supplied parameter map. A non-null map is first stored in EffectConstant, so
     * later calls of the other methods use it, while a null map falls back to the stored one.
     */
    public static void initDefaultEffect(IVideoRenderViewInterface videoRenderView,
                                         /*美颜 START*/
                                         float skinWhitening, float skinGrind, float skinSharpen, float skinSmoothness, float skinStrenth, Map<String, Float> stringFloatMap) {
        if (videoRenderView == null) {
            return;
        }

        int beautyType = EffectConstant.getBeautyType();
        /*美颜 END */

        if (stringFloatMap != null) {
            /*美颜 START*/
            EffectConstant.setBeautyParams(stringFloatMap);
            /*美颜 END */
        } else {
            stringFloatMap = EffectConstant.getBeautyParams();
        }
            // For type 0 the map is not passed to setBeauty even when the caller supplied one,
            // although it has already been stored.
            if (beautyType == 0) {
                /*美颜v1 START*/
                videoRenderView.setBeauty(skinWhitening, skinGrind, skinSharpen, skinSmoothness, skinStrenth, null, beautyType);
                /*美颜v1 END*/

            } else  {
                /*美颜v2 START*/
                videoRenderView.setBeauty(skinWhitening, skinGrind, skinSharpen, skinSmoothness, skinStrenth, stringFloatMap, beautyType);

                /*美颜v2 END*/

            }
        // Same filter step as the overload above: nothing for a missing default filter, aux filter
        // for type 0, setFilter for type 1, nothing for other types.
        DefaultEffectFilter defaultFilter = EffectConstant.getDefaultFilter();
        if (defaultFilter == null) {
            return;
        }

        if (beautyType == 0) {
            /*滤镜 START*/
            videoRenderView.setAuxFilter(defaultFilter.getFilter(), defaultFilter.getAuxLevel());
            /*滤镜 END*/

        } else if (beautyType == 1) {
            /*滤镜 START*/
            videoRenderView.setFilter(1, defaultFilter.getFilter(), defaultFilter.getLevel());
            /*滤镜 END*/

        }
    }
}
