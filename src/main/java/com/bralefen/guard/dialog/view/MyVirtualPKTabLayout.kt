/*
 * Shows a horizontal row of tabs, one TabItemView per Tab bean, and keeps the selected tab in step
 * with a ViewPager. addTab builds a tab view, appends it at the next index and sends its clicks to
 * the registered OnTabItemClickListener. bindViewPager attaches the shared page-change listener,
 * which deselects the previous tab, selects the new one and sends an analytics event whose name
 * depends on the mini flag. updateRedDots shows or hides each tab's red dot by its actionType and
 * skips tabs already marked as clicked. Tabs should be added before bindViewPager, because
 * selection and red-dot handling index into tabs.
 */
package com.bralefen.guard.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.env.AppEnvLite
import com.bralefen.guard.dialog.bean.Tab
import com.bralefen.lite.R
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils

class MyVirtualPKTabLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init{
        orientation = HORIZONTAL
    }

    /**
     * Set by bindViewPager; it only chooses which event name onPageSelected sends.
     */
    private var mini = false
    /**
     * Index of the tab last selected, which onPageSelected deselects before moving on. It starts
     * at 0, so the first selection also deselects tab 0.
     */
    private var currentPosition = 0     // 当前选中位置
    /**
     * Applied to both horizontal sides of every tab; 10dp is converted to px once, when the layout
     * is built.
     */
    private val tabPadding = DisplayUtils.dp2px(10f)

    private var tabClickListener: OnTabItemClickListener? = null

    fun getTabClickListener(): OnTabItemClickListener? {
        return tabClickListener
    }

    fun setTabClickListener(listener:OnTabItemClickListener?) {
        tabClickListener = listener
    }

    /**
     * Kept in insertion order, so a tab's list index equals both its position field and the
     * ViewPager page index that onPageSelected receives.
     */
    var tabs = mutableListOf<TabItemView>()

    fun addTab(item: Tab?) {
        // Zero-based sharing of spare width: WRAP_CONTENT plus weight 1 splits the leftover width
        // evenly among the tabs.
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        lp.weight = 1f
        // The position is the list size before the add; for example, the third call gets position
        // 2.
        val tabItem = TabItemView(context, tabs.size, item).apply {
            layoutParams = lp
            this@MyVirtualPKTabLayout.addView(this)
            setPadding(tabPadding, 0, tabPadding, 0)
            setOnClickListener {
                // The click reports the view's own position and Tab, so the listener needs no
                // lookup of its own.
                if (it is TabItemView) {
                    getTabClickListener()?.onTabItemClick(it, it.position, it.tab)
                }
            }
        }
        tabs.add(tabItem)
    }

    /**
     * 绑定ViewPager，自动监听页面切换
     */
    fun bindViewPager(viewPager: ViewPager?, isMini: Boolean, currentItem: Int) {
        this.mini = isMini
        // Removing before adding keeps a single registration when bindViewPager is called again
        // with the same pager.
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
        viewPager?.addOnPageChangeListener(onPageChangeListener)

        val itemCount = viewPager?.adapter?.count ?: 0
        // The requested page is applied only if the adapter has it; with no pager or no adapter
        // the count is 0 and nothing is selected here.
        if (itemCount > currentItem) {
            // Setting currentItem to the page already shown fires no onPageSelected, so the
            // listener is called directly to mark the tab and send the event.
            val alreadyShown = viewPager?.currentItem == currentItem
            viewPager?.currentItem = currentItem
            if (alreadyShown) {
                onPageChangeListener.onPageSelected(currentItem)
            }
        }
        // 当前选中的Tab直接设置不显示红点
        tabs.getOrNull(currentItem)?.apply {
            tab?.clickRedDot = true
            setRedDotVisible(false)
        }
    }

    fun updateRedDots(redDotMap: Map<String, Boolean>) {
        tabs.forEach {
            // A tab with no actionType, or one whose actionType is missing from the map, keeps its
            // current dot state.
            val actionType = it.tab?.actionType ?: return@forEach
            val redDotVisible = redDotMap[actionType] ?: return@forEach
            // A null tab also fails the == false check, so such a tab is never changed.
            if (it.tab?.clickRedDot == false) {
                it.setRedDotVisible(redDotVisible)
            }
        }
    }

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            // Both indices are checked against tabs, so a pager with more pages than tabs does not
            // throw; those pages leave the selection unchanged.
            if (position < tabs.size && currentPosition < tabs.size) {
                tabs[currentPosition].deselect()
                currentPosition = position
                tabs[currentPosition].select()

                // 埋点
                tabs[currentPosition].tab?.tabName?.let {
                    // The event carries the new tab's name under "name". When tabName is null, no
                    // event is sent.
                    val pair = HashMap<String, String>()
                    pair["name"] = it
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), if (mini) "mini_card_image_zhandou" else "zhandou_page_click", pair)
                }
            }
        }
        override fun onPageScrollStateChanged(state: Int) {}

    }

    /**
     * 单个Tab视图，可自定义根据需求自定义样式
     */
    @SuppressLint("ViewConstructor")
    class TabItemView(context: Context, var position: Int, var tab: Tab?) : ConstraintLayout(context) {

        /**
         * This block must stay above the properties below, because Kotlin runs init blocks and
         * initializers in declaration order and the findViewById calls need the inflated children.
         */
        init {
            LayoutInflater.from(context).inflate(R.layout.virtual_pk_tab_item, this, true)
        }

        private val titleView = findViewById<TextView>(R.id.tabview_text)
        private val iconView = findViewById<SimpleDraweeView>(R.id.tabview_image)
        private val redDotView = findViewById<ImageView>(R.id.tabview_reddot)

        /**
         * Runs after the views are found. It shows the normal icon and asks the loader to cache
         * the selected icon ahead of select().
         */
        init {
            titleView.text = tab?.tabName ?: ""

            if (tab?.norIcon.isNullOrEmpty().not()) {
                FrescoImageLoader.getInstance()
                        .loadImage(iconView, tab?.norIcon, "virtualpk")
            }
            // 预加载选中状态的图标
            if (tab?.selIcon.isNullOrEmpty().not()) {
                FrescoImageLoader.getInstance()
                        .cacheImage(tab?.selIcon, context)
            }
        }

        /**
         * select and deselect only toggle the title's selected state and swap the icon. An empty
         * icon URL leaves the current image in place.
         */
        fun select() {
            titleView.isSelected = true
            if (tab?.selIcon.isNullOrEmpty().not()) {
                FrescoImageLoader.getInstance()
                        .loadImage(iconView, tab?.selIcon, "virtualpk")
            }
        }

        fun deselect() {
            titleView.isSelected = false
            if (tab?.norIcon.isNullOrEmpty().not()) {
                FrescoImageLoader.getInstance()
                        .loadImage(iconView, tab?.norIcon, "virtualpk")
            }
        }

        fun setRedDotVisible(visible: Boolean) {
            // INVISIBLE keeps the dot's space, so hiding it does not shift the rest of the tab.
            redDotView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Receives the tapped view together with its index in tabs and its Tab bean, which may be
     * null.
     */
    interface OnTabItemClickListener {
        fun onTabItemClick(view:TabItemView, position: Int, tab:Tab?)
    }

}
