package com.bralefen.bean;

/**
 * The live's feature switches.
 */
public class LiveFuncSwitchInfo {

}
