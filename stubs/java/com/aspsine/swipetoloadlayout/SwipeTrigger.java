// Stand-in for the outside pull-to-refresh library's swipe trigger, letting the app's code run: what a refresh header or load-more footer is told as it is dragged.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int offset, boolean complete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
