/*
 * Shows menu entries in a five-column grid built in code, one cell per WatchTopMoreItemModel. The
 * owner hands over a list with setItems. After changing a model's counts, tip or disabled flag in
 * place, the owner calls notifyDataChanged to redraw. Taps on enabled cells go to the single
 * OnItemClickListener, which release clears.
 */
package com.bralefen.detail.refactor.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The More menu's grid of entries: an icon and a name each, with the entry's count or tip; a
 * disabled entry shows faded and takes no tap.
 */
class WatchTopMoreMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * type, iconRes, name and tip come from the constructor. counts and isDisable start at 0 and
     * false, and being vars they may be changed in place before a notify.
     */
    class WatchTopMoreItemModel(var type: Int, var iconRes: Int, var name: String, var tip: Boolean) {
        var counts: Int = 0
        var isDisable: Boolean = false
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, model: WatchTopMoreItemModel?)
    }

    /** The menu's own list: entries it removes later leave the grid with the next notify. */
    private var items: List<WatchTopMoreItemModel> = emptyList()
    private var itemClickListener: OnItemClickListener? = null

    init {
        layoutManager = GridLayoutManager(context, 5)
        adapter = ItemAdapter()
    }

    fun setItems(list: List<WatchTopMoreItemModel>) {
        items = list
        notifyDataChanged()
    }

    fun notifyDataChanged() {
        // Redraws every cell rather than single positions, so any change to the list or to its
        // models is picked up.
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun release() {
        // After release, taps do nothing, because the click lambdas read the listener field at tap
        // time.
        itemClickListener = null
    }

    private class ItemHolder(val root: LinearLayout, val icon: ImageView, val name: TextView) : ViewHolder(root)

    private inner class ItemAdapter : Adapter<ItemHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val root = LinearLayout(parent.context)
            root.orientation = LinearLayout.VERTICAL
            root.gravity = Gravity.CENTER_HORIZONTAL
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The icon is a 40 dp square converted to pixels by screen density; for example,
            // density 2.75 gives 110 px.
            val size = (40 * parent.resources.displayMetrics.density).toInt()
            val icon = ImageView(parent.context)
            root.addView(icon, LinearLayout.LayoutParams(size, size))
            val name = TextView(parent.context)
            name.setTextColor(Color.WHITE)
            name.gravity = Gravity.CENTER
            root.addView(name)
            return ItemHolder(root, icon, name)
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val model = items[position]
            holder.icon.setImageResource(model.iconRes)
            holder.name.text = when {
                // A count takes precedence over the tip, and the tip dot shows only with no count.
                // Counts above 99 are capped, so 5 reads "name 5" and 120 reads "name 99+". A
                // count of 0 or less falls through to the tip dot or the bare name.
                model.counts > 0 -> model.name + " " + (if (model.counts > 99) "99+" else model.counts.toString())
                model.tip -> model.name + " •"
                else -> model.name
            }
            // Holders are reused, so alpha and the click listener are set on every bind. A
            // disabled entry gets alpha 0.4 and a null listener, which also clears any listener
            // left from a previous model.
            holder.root.alpha = if (model.isDisable) 0.4f else 1f
            holder.root.setOnClickListener(if (model.isDisable) null else OnClickListener { v ->
                itemClickListener?.onItemClick(v, model)
            })
        }

        override fun getItemCount(): Int = items.size
    }
}
