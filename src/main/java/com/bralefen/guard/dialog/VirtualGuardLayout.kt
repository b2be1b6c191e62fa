package com.bralefen.guard.dialog

import com.bralefen.utils.DisplayUtils

/**
 * The guard dialog is a bottom sheet of fixed height, except on a landscape screen that is not square, where it fills
 * the height as a panel on the right; its pages then fill it too.
 */
fun isFixedHeightDialog(): Boolean =
    !(DisplayUtils.isLandscape() && !DisplayUtils.isSquareScreen(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight()))
