// Stand-in for the outside GL compositor: a surface that floats heart images up a target; it lets the app's code run, nothing is drawn.
package com.openglesrender;

public class FloatHeartSourcesManager extends SourceBaseSurface {
    public interface FloatHeartBaseRenderListener {
        void onFinishShowingFloatHeart(BaseRender render);
    }

    private String[] imageNames = new String[0];
    private FloatHeartBaseRenderListener listener;

    public int init(String[] imageNames, int minDurationTenths, int maxDurationTenths, FloatHeartBaseRenderListener listener) {
        if (imageNames == null || imageNames.length == 0) {
            return -1;
        }
        this.imageNames = imageNames.clone();
        this.listener = listener;
        return 0;
    }

    /** Puts one heart on the target; with no animation it is done at once and handed back to be released. */
    public int showFloatHeart(int id, BaseSurface target, int x, int y, int width, int height, int waterY, int waterHeight) {
        if (target == null || id < 0 || id >= imageNames.length) {
            return -1;
        }
        final BaseRender render = new BaseRender();
        render.sources = new SourceBaseSurface[]{this};
        render.target = target;
        render.setViewport(BaseRender.DisplayMode.FULL, x, y, width, height);
        target.sourceRenders.add(render);
        final FloatHeartBaseRenderListener l = listener;
        if (l != null) {
            postMain(() -> l.onFinishShowingFloatHeart(render));
        }
        return 0;
    }
}
