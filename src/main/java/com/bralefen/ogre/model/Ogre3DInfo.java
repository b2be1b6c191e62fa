package com.bralefen.ogre.model;

import java.util.List;

/**
 * The animation of a 3D gift from its config.json: its length (seconds), whether it loops, and the track steps.
 */
public class Ogre3DInfo {
    public float time;
    public boolean loop;
    public List<Ogre3DAnimate> animates;

    /** A length and at least one step. */
    public boolean isValid() {
        return time > 0 && animates != null && !animates.isEmpty();
    }
}
