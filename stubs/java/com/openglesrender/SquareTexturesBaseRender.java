// Stand-in for the outside GL compositor: a render that places a textured square on its target; it lets the app's code run, nothing is drawn.
package com.openglesrender;

public class SquareTexturesBaseRender extends BaseRender {
    float anchorX;
    float anchorY;
    float width;
    float height;
    float rotate;

    public void setAnchorOnTarget(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public void setSizeOnTarget(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setRotateOnTarget(float rotate) {
        this.rotate = rotate;
    }
}
