/*
 * Builds a row of tabs split between a left and a right group, keeps one tab styled as selected in
 * step with a ViewPager, and shows per-tab red dots. addTab creates a TabItemView for each entry,
 * numbered by insertion order across both groups. tabItems holds them in that order, so a pager
 * page index maps straight to a tab. setupWithPager registers the shared page-change listener,
 * which moves the selection styling from the old tab to the new one and logs an analytics event,
 * while tab clicks are only forwarded to clickListener. updateRedDots reads a map keyed by action
 * type, and a tab whose dot setupWithPager cleared is not turned back on by its own entry.
 */
package com.bralefen.guard.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.bralefen.env.AppEnvLite
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.lite.R
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils

class VirtualGuardTabLayout : FrameLayout {

    var clickListener: OnTabItemClickListener? = null
    /**
     * Index into tabItems of the tab currently styled as selected; clearTabs resets it to 0 and
     * otherwise only the page-change listener moves it.
     */
    private var selectedIndex = 0
    /**
     * A 10dp gap in pixels put on the inner side of each tab: the right side for left-group tabs,
     * the left side for right-group tabs.
     */
    private val itemPadding = DisplayUtils.dip2px(10f)
    private val pageChangeListener: ViewPager.OnPageChangeListener
    /**
     * Picks which analytics event name onPageSelected sends; it stays false until setupWithPager
     * sets it.
     */
    private var isMini = false

    /**
     * Every added tab in creation order, left and right groups mixed; index i holds the tab whose
     * position is i.
     */
    val tabItems = mutableListOf<TabItemView>()

    private val leftRoot: LinearLayout
    private val rightRoot: LinearLayout

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.ajc, this, true)
        leftRoot = findViewById(R.id.bi0)
        rightRoot = findViewById(R.id.cti)
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Both indexes are checked, so a page with no matching tab, or a stale
                // selectedIndex after clearTabs, leaves the styling unchanged; e.g. with 3 tabs
                // and selectedIndex 0, page 2 deselects tab 0 and selects tab 2, while page 5 does
                // nothing.
                if (position < tabItems.size && selectedIndex < tabItems.size) {
                    tabItems[selectedIndex].deselect()
                    selectedIndex = position
                    tabItems[selectedIndex].select()
                    // The event is sent only when the tab has a name, which goes under the key
                    // name.
                    tabItems[selectedIndex].item?.tabName?.let {
                        val data = HashMap<String, String>()
                        data["name"] = it
                        EventAgentWrapper.onEvent(
                            AppEnvLite.getContext(),
                            if (isMini) "mini_card_image_zhandou" else "zhandou_page_click",
                            data
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        }
    }

    private fun addTabView(parentView: ViewGroup, view: View) {
        view.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )
        parentView.addView(view)
    }

    // direction 1 puts the tab into the right group, any other value into the left group
    fun addTab(direction: Int, item: TabItem?) {
        // Each branch passes tabItems.size as the position, so it equals the index the tab gets
        // when it is added to tabItems below.
        val view = when (direction) {
            0 -> {
                TabItemView(context, tabItems.size, item).also {
                    it.setPadding(0, 0, itemPadding, 0)
                    addTabView(leftRoot, it)
                }
            }
            1 -> {
                TabItemView(context, tabItems.size, item).also {
                    it.setPadding(itemPadding, 0, 0, 0)
                    addTabView(rightRoot, it)
                }
            }
            else -> {
                TabItemView(context, tabItems.size, item).also {
                    it.setPadding(0, 0, itemPadding, 0)
                    addTabView(leftRoot, it)
                }
            }
        }
        // A click only reports the tab to clickListener; it does not change the selection, which
        // follows the pager.
        view.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (v is TabItemView) {
                    clickListener?.onTabItemClick(v, v.position, v.item)
                }
            }
        })
        tabItems.add(view)
    }


    /**
     * Only the tabs are dropped; the pager listener stays registered and the next addTab starts
     * positions from 0 again.
     */
    fun clearTabs() {
        selectedIndex = 0
        tabItems.clear()
        leftRoot.removeAllViews()
        rightRoot.removeAllViews()
    }

    fun setupWithPager(viewPager: ViewPager?, isMini: Boolean, currentItem: Int = 0) {
        this.isMini = isMini
        // Removing before adding keeps the listener registered once even when this is called again
        // for the same pager.
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager?.addOnPageChangeListener(pageChangeListener)
        val count = viewPager?.adapter?.count ?: 0
        // Skipped when the pager has no adapter or fewer pages than currentItem + 1, and then no
        // tab gets selected here.
        if (count > currentItem) {
            val alreadyShown = viewPager?.currentItem == currentItem
            viewPager?.currentItem = currentItem
            // Setting the page that is already shown does not fire onPageSelected, so the listener
            // is called directly to apply the styling and the event.
            if (alreadyShown) {
                pageChangeListener.onPageSelected(currentItem)
            }
        }
        // The starting tab's dot counts as seen: it is hidden now and flagged so updateRedDots
        // ignores the tab's own entry later.
        tabItems.getOrNull(currentItem)?.let {
            it.item?.clickRedDot = true
            it.setRedDotVisible(false)
        }

    }

    /**
     * Writes each tab's dot in order: every sub-menu entry found in the map and not yet clicked
     * sets it, then the tab's own entry, if present, sets it last. E.g. sub entries true then
     * false leave it hidden unless the tab's own type maps to true. Tabs whose item or actionType
     * is null are left as they are.
     */
    fun updateRedDots(redDotMap: Map<String, Boolean>) {
        tabItems.forEach { view ->
            view.item?.let { item ->
                item.actionType?.also { type ->
                    item.menu?.forEach { subItem ->
                        redDotMap[subItem.actionType]?.also {
                            if (!subItem.clickRedDot) {
                                view.setRedDotVisible(it)
                            }
                        }
                    }
                    redDotMap[type]?.also {
                        if (!item.clickRedDot) {
                            view.setRedDotVisible(it)
                        }
                    }
                }
            }
        }
    }

    interface OnTabItemClickListener {
        fun onTabItemClick(view: TabItemView, position: Int, item: TabItem?)
    }

    /**
     * The position is fixed at construction and is the index reported on clicks; item may be null,
     * which gives an empty title.
     */
    @SuppressLint("ViewConstructor")
    class TabItemView(context: Context, val position: Int, val item: TabItem?) :
        ConstraintLayout(context) {

        val titleView: TextView
        private val selectedIcon: ImageView
        private val redDot: ImageView
        private val arrowView: ImageView

        init {
            LayoutInflater.from(context).inflate(R.layout.ajd, this, true)
            titleView = findViewById(R.id.d8q)
            selectedIcon = findViewById(R.id.d8o)
            redDot = findViewById(R.id.d8p)
            arrowView = findViewById(R.id.d8n)

            titleView.text = item?.tabName ?: ""
        }

        /**
         * Makes the arrow visible on every call and rotates it 180 degrees for the expanded state.
         */
        fun setArrowExpanded(expand: Boolean) {
            arrowView.visibility = VISIBLE
            arrowView.rotation = if (expand) 180f else 0f
        }

        fun select() {
            titleView.isSelected = true
            selectedIcon.visibility = VISIBLE
            arrowView.setImageResource(R.drawable.bi_)
        }

        /**
         * INVISIBLE rather than GONE keeps the icon's space in the layout.
         */
        fun deselect() {
            titleView.isSelected = false
            selectedIcon.visibility = INVISIBLE
            arrowView.setImageResource(R.drawable.bi9)
        }

        /**
         * A hidden dot also uses INVISIBLE, so it keeps its space.
         */
        fun setRedDotVisible(visible: Boolean) {
            redDot.visibility = if (visible) {
                VISIBLE
            } else {
                INVISIBLE
            }
        }
    }
}
