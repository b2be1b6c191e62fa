package com.bralefen.info;

/**
 * The animation set of a virtual image's PNG layer.
 */
public class AniConfigInfo {
}
