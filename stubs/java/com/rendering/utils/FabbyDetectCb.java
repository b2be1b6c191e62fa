// Stand-in for the outside camera effect renderer's background-matting callback; it lets the app's code run.
package com.rendering.utils;

public interface FabbyDetectCb {
    void onFabbyDetectBegin(long time);

    void onFabbyDetectEnd();
}
