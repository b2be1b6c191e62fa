package com.bralefen.main.home.bean

/** Asks the main window to show the tab at index. */
class TabEvent(val index: Int)
