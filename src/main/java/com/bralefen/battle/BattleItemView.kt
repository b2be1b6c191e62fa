/*
 * Draws one battle as a horizontal row, with the title taking the spare width and an action label
 * at the end. bind stores the item and sets the title, the label and the highlight. Taps on the
 * title or the label pass the stored item and this row to the listener.
 */
package com.bralefen.battle

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of the battle list: the battle's title (highlighted while it is the board's battle) and
 * its action.
 */
class BattleItemView(context: Context, private val listener: BattleItemViewListener) : LinearLayout(context) {
    private val titleView = TextView(context)
    private val actionView = TextView(context)
    private var item: BattleItem? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // These paddings are raw pixels, not scaled by screen density.
        setPadding(24, 16, 24, 16)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        actionView.setTextColor(Color.WHITE)
        actionView.setBackgroundColor(0xFFE0457B.toInt())
        actionView.setPadding(16, 8, 16, 8)
        // The item is read when the tap happens, so a tap after a rebind reports the new item. A
        // row that was never bound reports null.
        titleView.setOnClickListener { listener.onItemSelectClick(item, this) }
        actionView.setOnClickListener { listener.onItemAction(item, this) }
    }

    fun bind(item: BattleItem?) {
        this.item = item
        titleView.text = item?.title ?: ""
        // Subscribe wins when both flags are set. When neither is set, the third label shows.
        actionView.text = when {
            item?.isSubscribe == true -> "订阅"
            item?.isFansGroup == true -> "粉丝团"
            else -> "查看"
        }
        // The highlight follows the item's isSelected. A null item is shown without the highlight.
        setHighlighted(item?.isSelected == true)
    }

    fun setHighlighted(highlighted: Boolean) {
        titleView.setTextColor(if (highlighted) 0xFFFFC107.toInt() else Color.WHITE)
    }
}
