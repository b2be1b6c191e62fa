package com.bralefen.profile.me.my

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A row of the "me" page's function list; its label and icon are its children in the layout. */
class MyFunctionItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
