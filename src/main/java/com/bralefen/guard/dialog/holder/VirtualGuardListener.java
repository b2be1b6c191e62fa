/*
 * Receives a tab selection by index with a possibly null tab item, plus cancel and confirm events.
 */
package com.bralefen.guard.dialog.holder;

import com.bralefen.guard.dialog.bean.TabItem;

import org.jetbrains.annotations.Nullable;

public interface VirtualGuardListener {
    void onTabSelected(int index, @Nullable TabItem tabItem);
    void onCancel();
    void onConfirm();
}
