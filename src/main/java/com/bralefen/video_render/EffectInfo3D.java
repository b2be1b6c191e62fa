package com.bralefen.video_render;

/**
 * A 3D effect for the render view to show.
 */
public class EffectInfo3D {
}
