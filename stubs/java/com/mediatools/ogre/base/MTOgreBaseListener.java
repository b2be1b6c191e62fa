// Stand-in for the outside 3D engine's callback interface; it lets the app's code run.
package com.mediatools.ogre.base;

public interface MTOgreBaseListener {
    int onNotify(int what, int value, String text);

    String onRequireMessage(String key, int type);
}
