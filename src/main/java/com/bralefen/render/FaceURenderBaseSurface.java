package com.bralefen.render;

import com.openglesrender.FaceUBaseSurface;

/**
 * The face effect surface the render view puts over the camera picture (beauty bundle, FaceU
 * gifts and effects).
 */
public class FaceURenderBaseSurface extends FaceUBaseSurface {
}
