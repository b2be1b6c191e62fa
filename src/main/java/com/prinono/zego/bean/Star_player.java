package com.prinono.zego.bean;

/**
 * A star player.
 */
public class Star_player {

}
