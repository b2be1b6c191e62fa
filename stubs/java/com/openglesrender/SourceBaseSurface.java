// Stand-in for the outside GL compositor: a surface that is drawn onto targets through renders; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SourceBaseSurface extends BaseSurface {
    /** The render that draws this surface, per target. */
    final Map<BaseSurface, BaseRender> targetRenders = new HashMap<>();
    int textureType;

    public BaseRender getTargetRender(BaseSurface target) {
        return targetRenders.get(target);
    }

    /** The kind of render the compositor makes when this surface is added to a target. */
    BaseRender newRender() {
        return new BaseRender();
    }

    /** Listener calls of the stand-in arrive on the main thread, after the caller's own setup. */
    static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public int getTextureType() {
        return textureType;
    }

    public int setViewportOnTarget(BaseSurface target, BaseRender.DisplayMode displayMode, int x, int y, int width, int height) {
        BaseRender render = getTargetRender(target);
        if (render == null) {
            return -1;
        }
        render.setViewport(displayMode, x, y, width, height);
        return 0;
    }

    public int setVisibleOnTarget(BaseSurface target, boolean visible) {
        BaseRender render = getTargetRender(target);
        if (render == null) {
            return -1;
        }
        render.setVisible(visible);
        return 0;
    }

    public int setMirroredOnTarget(BaseSurface target, boolean mirrored) {
        BaseRender render = getTargetRender(target);
        if (render == null) {
            return -1;
        }
        render.mirrored = mirrored;
        return 0;
    }

    public int setBackgroundColorOnTarget(BaseSurface target, boolean enabled, float r, float g, float b, float a) {
        BaseRender render = getTargetRender(target);
        if (render == null) {
            return -1;
        }
        render.backgroundColor = enabled ? new float[]{r, g, b, a} : null;
        return 0;
    }

    public int setZOrderAtTheTopOfTarget(BaseSurface target) {
        BaseRender render = getTargetRender(target);
        return render == null ? -1 : target.setSourceRenderZOrderAtTheTop(render);
    }

    @Override
    public void release() {
        for (BaseRender render : new ArrayList<>(targetRenders.values())) {
            render.release();
        }
        super.release();
    }
}
