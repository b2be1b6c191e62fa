package com.bralefen.guard.dialog.bean;

import java.util.List;

/**
 * The guard dialog's tabs: the left group (hall, PK...) and the right one.
 */
public class VirtualGuardInfo {
    public List<TabItem> left;
    public List<TabItem> right;
}
