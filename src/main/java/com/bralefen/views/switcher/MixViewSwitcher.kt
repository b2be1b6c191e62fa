package com.bralefen.views.switcher

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * Flips through its children, texts and views alike, one at a time.
 */
class MixViewSwitcher(context: Context, attrs: AttributeSet?) : ViewFlipper(context, attrs)
