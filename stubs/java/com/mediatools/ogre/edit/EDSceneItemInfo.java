// Stand-in for the outside 3D engine's scene item description; it lets the app's code run.
package com.mediatools.ogre.edit;

public class EDSceneItemInfo {
    public String root;
    public String[] IdArray = new String[0];
}
