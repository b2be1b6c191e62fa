package com.bralefen.main;

/**
 * A page of a tab pager: its host refreshes it, asks how many items it holds, and tells it when
 * it is selected or shown.
 */
public interface TabFragListener {
    default void refresh(boolean onTitleClick) {
    }

    int getCount();

    default void onSelected() {
    }

    default void onShow(boolean first) {
    }

    void onTabSelected();
}
