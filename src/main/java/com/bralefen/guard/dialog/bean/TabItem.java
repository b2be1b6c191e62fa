package com.bralefen.guard.dialog.bean;

/**
 * One tab of the guard dialog (hall, PK, occupied), as the server lists them.
 */
public class TabItem {
}
