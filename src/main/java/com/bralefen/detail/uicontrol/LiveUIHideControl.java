package com.bralefen.detail.uicontrol;

/**
 * Hides and shows the live's controls.
 */
public class LiveUIHideControl {

}
