// Stand-in for the outside camera effect renderer's error callback; it lets the app's code run.
package com.rendering.utils;

public interface RenderErrCb {
    void onErr(int err, int extra);
}
