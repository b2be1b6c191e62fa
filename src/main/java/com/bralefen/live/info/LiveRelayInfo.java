package com.bralefen.live.info;

/**
 * The relay of a live to another platform, as the link engine reports it.
 */
public class LiveRelayInfo {
}
