package com.bralefen.guard.dialog.bean;

/**
 * An expedition's invasion of a guarded room.
 */
public class GuardInvadeBean {
}
