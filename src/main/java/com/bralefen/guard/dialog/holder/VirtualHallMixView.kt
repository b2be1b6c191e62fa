/*
 * Shows a full-size menu of pages, one per menu entry of a TabItem, in a pager whose swiping is
 * turned off. bind stores the live flag and ids, captures the current user id, and attaches the
 * adapter only when the item has a menu. The adapter builds each page on demand from the stored
 * tabs as an image hall view, an H5 view loading a URL with the ids appended, or a blank View, and
 * records it in pageViews by position. The listeners are handed to pages only when they are built,
 * so they should be set before bind.
 */
package com.bralefen.guard.dialog.holder

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.lite.R
import com.bralefen.profile.views.NoScrollViewPager
import com.bralefen.resources.utils.Resource
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils.H5Inner

/**
 * 虚拟守护混合菜单
 */
@SuppressLint("ViewConstructor")
class VirtualHallMixView : ConstraintLayout {
    private val viewPager : NoScrollViewPager
    private var authorId: String ?= null
    private var liveId: String?= null
    private var occupierId: String ?= null
    private var tabs : List<TabItem> ?= null
    private var isLive = false
    var h5RouteListener: VirtualH5View.H5RouteListener?= null
    var guardListener: VirtualGuardListener?= null
    /**
     * Maps a position to the last view built for it; destroyItem does not remove entries, so a
     * built view stays in the map until its position is built again.
     */
    private val pageViews = mutableMapOf<Int, View>()
    constructor(context: Context) : super(context){
        LayoutInflater.from(context).inflate(R.layout.ajh, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        viewPager = findViewById(R.id.e83)
        viewPager.setScrollEnabled(false)
        // Keeps three pages on each side of the current one alive, so with up to four tabs every
        // page stays attached whichever tab is shown.
        viewPager.offscreenPageLimit = 3
    }
    constructor(context: Context, attributes: AttributeSet) : super(context, attributes){
        LayoutInflater.from(context).inflate(R.layout.ajh, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        viewPager = findViewById(R.id.e83)
        viewPager.setScrollEnabled(false)
        viewPager.offscreenPageLimit = 3
    }


    /**
     * A pos at or past the tab count is dropped, e.g. pos 2 with two tabs, and before bind the
     * count is 0. The flag is passed to the pager as its smooth-scroll argument.
     */
    fun selectTab(pos: Int, isHeart : Boolean){
        if (pos < (tabs?.size ?: 0)){
            viewPager.setCurrentItem(pos, isHeart)
        }
    }

    fun bind(isLive : Boolean, data: TabItem ?, guardId : String?, authorId : String?, liveId : String?){
        this.isLive = isLive
        this.authorId = authorId
        this.liveId = liveId
        this.occupierId = UserUtilsLite.getUserId()
        // With a null item or menu, the earlier tabs and adapter stay, though the ids above are
        // already replaced; a new adapter makes the pager rebuild its pages.
        data?.menu?.let {
            tabs = it
            viewPager.adapter = this.mixAdapter
        }
    }

    /**
     * Only H5 pages react; image pages, blank pages and positions not yet built are ignored.
     */
    fun onPageSelected(position: Int) {
        pageViews[position]?.let {
            if(it is VirtualH5View){
                it.onSelected()
            }
        }
    }

    private val mixAdapter = object : PagerAdapter(){
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return tabs?.size ?: 0
        }

        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        // A null item or an unknown tab type still yields an empty View, so the pager always gets
        // a page for every position.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = tabs?.get(position)
            return when(item?.tabType){
                "image" ->{
                    VirtualHallView(context).let {
                        it.setListener(guardListener)
                        it.bind(isLive, item, occupierId)
                        pageViews[position] = it
                        container.addView(it)
                        it
                    }
                }
                "h5" ->{
                    VirtualH5View(context).let {
                        it.setPadding(0, Resource.dp2px(40), 0, 0)
                        // With no URL the H5 page is added blank, without a route listener.
                        item.url?.let { url->
                            val params = LinkedHashMap<String, String>()
                            // Ids that are null are left out of the query; userId is always added
                            // and is read again here rather than taken from bind.
                            occupierId?.also { occupierId->
                                params["occupierId"] = occupierId
                            }
                            authorId?.also { authorId->
                                params["authorId"] = authorId
                            }
                            liveId?.also { liveId->
                                params["liveId"] = liveId
                            }
                            params["userId"] = UserUtilsLite.getUserId()
                            val finalUrl = H5Inner.appendParams(url, params)
                            it.setH5RouteListener(h5RouteListener)
                            it.loadUrl(finalUrl)
                        }
                        pageViews[position] = it
                        container.addView(it)
                        it
                    }
                }
                else ->{
                    View(context).let {
                        pageViews[position] = it
                        container.addView(it)
                        it
                    }
                }
            }
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page object is the view itself, so identity with the view is the match.
            return view == `object`
        }

    }
}
