/*
 * Shows a list of battle rows under one state line that reads either loading or an error.
 * setLoading shows the dialog if it is not up yet, and setItems ends loading and rebuilds the rows
 * from the list. showError clears the rows and tags the state line, and only then does a tap on
 * that line call retry. Rows report to the given listener, and setItemSelected recolors a row by
 * its position.
 */
package com.bralefen.battle

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * The anchor's battles, one row each: loading, the list, or an error that retries on a tap.
 */
class BattleListDialog(
    context: Context?,
    themeResId: Int,
    private val listener: BattleItemViewListener,
    private val retry: View.OnClickListener
) : Dialog(context!!, themeResId) {
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val stateView = TextView(context).apply { setPadding(24, 24, 24, 24) }

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(stateView)
        content.addView(ScrollView(context).apply { addView(rows) })
        setContentView(content)
        // The tag marks the error state. Taps on the loading line do nothing, because setLoading
        // and reset clear the tag.
        stateView.setOnClickListener { if (stateView.tag == ERROR) retry.onClick(it) }
    }

    fun reset() {
        rows.removeAllViews()
        stateView.tag = null
        stateView.visibility = View.GONE
    }

    fun setLoading(loading: Boolean) {
        if (loading) {
            stateView.tag = null
            stateView.text = "加载中…"
            stateView.visibility = View.VISIBLE
        } else {
            stateView.visibility = View.GONE
        }
        // setLoading(false) also shows the dialog, so setItems brings it up even without a loading
        // step first.
        if (!isShowing) {
            show()
        }
    }

    /**
     * Does not show the dialog itself; it only changes the content.
     */
    fun showError() {
        rows.removeAllViews()
        stateView.tag = ERROR
        stateView.text = "加载失败，点击重试"
        stateView.visibility = View.VISIBLE
    }

    fun setItems(items: List<BattleItem?>?) {
        setLoading(false)
        rows.removeAllViews()
        // A null list leaves no rows. A null entry still gets a row, with an empty title and the
        // third label.
        items?.forEach { item ->
            rows.addView(BattleItemView(context, listener).apply { bind(item) })
        }
    }

    fun setItemSelected(index: Int, selected: Boolean) {
        (rows.getChildAt(index) as? BattleItemView)?.setHighlighted(selected)
    }

    private companion object {
        const val ERROR = "error"
    }
}
