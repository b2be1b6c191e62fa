/*
 * Feeds a ViewPager with one PLiveChooseBackgroundsPageView per PRoomBackgroundsPageBean. pages
 * holds the data, and pageViews tracks only the views that currently exist: instantiateItem adds a
 * view and destroyItem removes it. So pause, resume, stop and setProomId reach only live pages.
 * Views are never reused, and each instantiateItem builds a new one.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean
import com.bralefen.live.dialog.viewitem.PLiveChooseBackgroundsPageView

class PLiveChooseBackgroundsAdapter(
    private val backgroundClickListener: PLiveBackgroundListener,
) : PagerAdapter() {

    private val pages = mutableListOf<PRoomBackgroundsPageBean>()

    private val pageViews = mutableListOf<PLiveChooseBackgroundsPageView>()

    fun getPageView(position: Int): PLiveChooseBackgroundsPageView? {
        // pageViews is kept in the order views were instantiated, so the index follows that order
        // rather than the pager position.
        if (position < 0 || position >= pageViews.size) return null
        return pageViews[position]
    }

    fun pauseViews() {
        pageViews.forEach {
            it.pause()
        }
    }

    fun resumeViews() {
        pageViews.forEach {
            it.resume()
        }
    }

    /**
     * Only views that exist now receive the id, and pages instantiated later are not updated here.
     */
    fun setProomId(proomId: String) {
        pageViews.forEach {
            it.setProomId(proomId)
        }
    }

    fun stopViews() {
        pageViews.forEach {
            it.stop()
        }
    }

    fun setPages(list: ArrayList<PRoomBackgroundsPageBean>) {
        this.pages.clear()
        list.forEach {
            // Drops null entries that a Java caller can still put in the list.
            if (it != null) this.pages.add(it)
        }
        // getItemPosition is not overridden, so PagerAdapter's default keeps views that already
        // exist instead of rebuilding them.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return pages.size
    }

    private fun getPageBackgrounds(position: Int): PRoomBackgroundsPageBean {
        return pages[position]
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view === any
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getPageBackgrounds(position).title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view = PLiveChooseBackgroundsPageView.create(context, getPageBackgrounds(position),
            backgroundClickListener)
        container.addView(view)
        pageViews.add(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
        // Keeps pageViews in step with the pager, so destroyed pages stop receiving pause, resume
        // and stop calls.
        pageViews.remove(any)
    }
}
