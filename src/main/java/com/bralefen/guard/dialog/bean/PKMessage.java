package com.bralefen.guard.dialog.bean;

/**
 * The messages of an anchor's virtual PK.
 */
public class PKMessage {
}
