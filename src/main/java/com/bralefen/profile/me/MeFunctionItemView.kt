package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** An entry of the "me" page; its label, icon and values are its children in the layout. */
class MeFunctionItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
