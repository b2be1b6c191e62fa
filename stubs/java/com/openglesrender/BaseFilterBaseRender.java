// Stand-in for the outside GL compositor: a render that blends its sources through a filter; it lets the app's code run, nothing is drawn.
package com.openglesrender;

public class BaseFilterBaseRender extends BaseRender {
    private final int filterType;
    private int percentage = 100;

    public BaseFilterBaseRender(int filterType) {
        this.filterType = filterType;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
