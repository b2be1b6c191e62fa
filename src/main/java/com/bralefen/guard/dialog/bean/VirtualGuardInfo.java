package com.bralefen.guard.dialog.bean;

/**
 * A user's virtual guard: its rank and attributes.
 */
public class VirtualGuardInfo {
}
