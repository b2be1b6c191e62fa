// Stand-in for the outside GL compositor: a render that fills coloured shapes with no source; it lets the app's code run, nothing is drawn.
package com.openglesrender;

public class BackgroundBaseRender extends BaseRender {
    private float[] pointsAndColors;

    public BackgroundBaseRender(float[] pointsAndColors) {
        this.pointsAndColors = pointsAndColors;
    }

    public void setPointsAndColors(float[] pointsAndColors) {
        this.pointsAndColors = pointsAndColors;
    }
}
