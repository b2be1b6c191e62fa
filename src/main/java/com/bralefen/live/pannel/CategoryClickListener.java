/*
 * Callback that reports the index of a tapped sticker category.
 */
package com.bralefen.live.pannel;

public interface CategoryClickListener
{
    void onCategoryClick(int index);
}
