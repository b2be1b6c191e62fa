// Stand-in for the outside 3D engine's GL capability probe; it lets the app's code run and finds the stand-in engine usable.
package com.openglesrender;

public class BaseGLTest {
    public static int testOgre() {
        return 0;
    }
}
