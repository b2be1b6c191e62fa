package com.bralefen.nearby;

/**
 * A nearby page whose filter the container's filter button opens, and is told when it closes.
 */
public interface FilterListener {
    void showFilterWindow();

    void onFilterClosed();
}
