// Stand-in for the outside GL compositor: a surface that renders draw onto; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import java.util.ArrayList;
import java.util.List;

public class BaseSurface {
    /** Renders drawn onto this surface, bottom first. */
    final List<BaseRender> sourceRenders = new ArrayList<>();
    int surfaceWidth;
    int surfaceHeight;
    float[] backgroundColor = {0f, 0f, 0f, 1f};

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public void setBackgroundColor(float r, float g, float b, float a) {
        backgroundColor = new float[]{r, g, b, a};
    }

    public int setSourceRenderZOrderAtTheTop(BaseRender render) {
        if (!sourceRenders.remove(render)) {
            return -1;
        }
        sourceRenders.add(render);
        return 0;
    }

    public int setSourceRenderZOrderAtTheBottom(BaseRender render) {
        if (!sourceRenders.remove(render)) {
            return -1;
        }
        sourceRenders.add(0, render);
        return 0;
    }

    public void release() {
        for (BaseRender render : new ArrayList<>(sourceRenders)) {
            render.release();
        }
    }
}
