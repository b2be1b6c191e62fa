package com.bralefen.ogre.model;

/**
 * One step of a 3D gift: from time (seconds after the start) on, the model plays its track index.
 */
public class Ogre3DAnimate {
    public float time;
    public int index;
}
