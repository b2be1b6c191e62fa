// Stand-in for the outside GL compositor: a render that draws its source with an alpha; it lets the app's code run, nothing is drawn.
package com.openglesrender;

public class TransparentBaseRender extends BaseRender {
    private float alpha = 1f;

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
