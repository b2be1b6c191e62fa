/*
 * Implements the home screen's view side of a presenter contract. It wires category pages and
 * tabs, a search bar, shortcut buttons and a floating word packet view into the layout it is
 * given, and it drives a second-floor panel that is revealed by pulling down. setPresenter must
 * run before takeView, because takeView reads the categories, the default page and the
 * second-floor config from the presenter. setSecondFloorCallbacks should also come earlier,
 * because the adapter copies the scroll threshold when it is built. After setup, onScrollOffset
 * and onPullOffset fade the app bar against the floor and relabel the floor, and onScrollComplete
 * opens the floor's link and later resets the shared floor state. Page switches feed statistics,
 * apply queued sub-category selections and request overlap checks that keep a floating view above
 * the word packet.
 */
package com.bralefen.home

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Vibrator
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean
import com.astuetz.PagerSlidingTabStripEx
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.bralefen.home.classify.ExploreClassifyFeedFragment
import com.bralefen.home.secondfloor.SecondFloorConfig
import com.bralefen.main.TabFragListener
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.message.ChatUnReadDotAndNumBean
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.staggeredfeed.CheckOverlap
import com.bralefen.staggeredfeed.OnAnchorChanged
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.FragmentTracer
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.LivingLog

import kotlin.math.abs

/**
 * onWordRedPacketReady receives the word packet container and the root view once per takeView
 * call, before createWordPacketView is called for that same container. Its default does nothing.
 */
class ViewManagerImpl(
    val homePageService: HomePageInterface,
    private val wordPacketService: WordPacketInterface,
    private val overlapRectProvider: () -> Rect = { Rect() },
    private val onWordRedPacketReady: (FrameLayout, View) -> Unit = { _, _ -> }
) : Contract.ViewManager {

    // This is null until takeView stores the root view, and onPageSelected returns early while it
    // is null.
    val hostContext: Context?
        get() = rootView?.context

    // Reading this before setPresenter throws, because the property is lateinit. takeView and the
    // page listener both read it.
    lateinit var presenter: Contract.Presenter
        private set
    private var pageAdapter: HomePageAdapter? = null
    var viewPager: HomeViewPager? = null
        private set
    private var rootView: View? = null
    private var tabStrip: PagerSlidingTabStripEx? = null
    // HomePageAdapter copies this value when takeView builds the adapter. A value set later by
    // setSecondFloorCallbacks only affects the onSecondFloorShown check in onScrollOffset.
    private var scrollThreshold: Int = 0
    lateinit var floorContainer: ViewGroup
    lateinit var floorImage: SimpleDraweeView
    lateinit var floorText: TextView
    private var floorScale: Float = 1.0f
    // This holds screen width times floorScale, and it is set only when the config has a positive
    // size. It stays zero otherwise, so paddingTop in onScrollOffset then follows
    // floorDisplayHeight alone.
    private var floorMinHeight: Int = 0
    private var scrollListener: HomeFragment.OnSecondFloorScrollListener? = null
    // This and loadMoreThreshold are pixel thresholds read in onAttach, and onPullOffset compares
    // the pull offset against them.
    private var refreshThreshold = 0
    private var loadMoreThreshold = 0
    private lateinit var appBar: AppBarLayout
    // This is true from onScrollComplete until the delayed resetFloorState runs. While it is set,
    // onScrollOffset ignores offsets, so the floor that is being entered is not faded back.
    private var floorEntering = false
    private var secondFloorConfig: SecondFloorConfig? = null
    private var wordPacketView: View? = null
    // Holds sub-category names waiting for their page, keyed by page index. switchSubCategory
    // fills it and onPageSelected removes the entry it applies. A second request for the same
    // index replaces the first.
    val pendingSubCategories = SparseArray<String>()
    private var baseOffsetPx = DisplayUtils.dip2px(50f).toFloat()
    // This is the pull distance over which the app bar fades out and the floor fades in. It equals
    // 50 dp in pixels, so it is 150 px on a 3x density screen.
    private var scrollRange = baseOffsetPx * 1
    private var appBarBehavior: AppBarOffsetAwareBehavior? = null
    private var overlapRequest: RequestCheckOverlap? = null

    override fun getLayoutId(): Int = R.layout.fragment_main_home

    override fun onAttach(context: Context) {
        context.resources.let {
            refreshThreshold = it.getDimensionPixelOffset(R.dimen.home_refresh_offset)
            loadMoreThreshold = it.getDimensionPixelOffset(R.dimen.home_second_floor_offset)
        }
    }

    override fun setPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
        // Hands this view back to the presenter, so each holds the other before takeView runs.
        presenter.attachView(this)
    }

    override fun onStart() {
        //占位符
    }

    override fun onResume() {
        UserUtilsLite.isLogin()
        reportPageEnd()
    }

    override fun onPause() {
        reportPageStart()
    }

    override fun onRelease() {
    }

    override fun onReset() {
        //占位符
    }

    override fun onPrepare() {
    }

    override fun onComplete() {
    }

    override fun takeView(view: View, fm: FragmentManager) {
        rootView = view
        val sfConfig: SecondFloorConfig? = presenter.getSecondFloorConfig()

        // AppBarLayout behavior
        val app = view.findViewById<AppBarLayout>(R.id.main_home_top_app_bar)
        val params = app.layoutParams
        // This is null when the app bar's params are not coordinator params or its behavior is
        // another type. onScrollOffset then treats the app bar offset as zero.
        appBarBehavior = (params as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarOffsetAwareBehavior

        // ViewPager
        val viewPager = view.findViewById<HomeViewPager>(R.id.main_home_view_pager)
        val pages = presenter.getCategories()
        val cityIcon = presenter.getCityIcon()
        // The last argument tells the adapter whether a second-floor config exists.
        pageAdapter = HomePageAdapter(fm, pages, cityIcon, homePageService, scrollThreshold, sfConfig != null)
        viewPager.adapter = pageAdapter
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.currentItem = presenter.getDefaultPosition()
        // When the default position is 0, the pager's item does not change, so onPageSelected is
        // not dispatched for it. The first tab's show event is therefore reported here instead.
        if (viewPager.currentItem == 0) {
            val tab = presenter.getCategory(viewPager.currentItem)
            if (tab != null) {
                reportCategoryShow(tab)
            }
        }
        viewPager.addHorizontalScrollChecker(ExploreClassifyFeedFragment.horizontalScrollChecker())
        this.viewPager = viewPager

        // Tabs
        val tabStrip = view.findViewById<PagerSlidingTabStripEx>(R.id.main_home_tab_strip)
        tabStrip.setViewPager(this.viewPager)
        tabStrip.setOnTabClickListener(object : PagerSlidingTabStripEx.OnPagerTabClickListener {
            override fun onTabClicked(position: Int) {
                val currentPager = this@ViewManagerImpl.viewPager
                // Tapping the tab that is already selected refreshes that page, and tapping any
                // other tab switches the pager to it.
                if (currentPager != null && currentPager.getCurrentItem() == position) {
                    refreshCurrentTab()
                } else {
                    val pager = this@ViewManagerImpl.viewPager
                    pager?.currentItem = position
                }
            }
        })
        tabStrip.setBoldSelected(true)
        tabStrip.setTabBackground(R.drawable.home_tab_background)
        tabStrip.setShouldExpand(true)
        // Dividing the screen width by 6.6 leaves room for about six and a half tabs; a 1080 px
        // screen gives tabs 163 px wide.
        tabStrip.setTabWidth((DisplayUtils.getScreenWidth() / 6.6f).toInt())
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        this.tabStrip = tabStrip

        val wordPacketContainer = view.findViewById<FrameLayout>(R.id.main_home_word_packet_container)
        // This runs before the word packet view is created below.
        onWordRedPacketReady(wordPacketContainer, view)

        // Floor
        floorContainer = view.findViewById(R.id.main_home_second_floor_container)
        floorImage = view.findViewById(R.id.main_home_second_floor_img)
        floorText = view.findViewById(R.id.main_home_second_floor_text)
        appBar = app

        // Search & actions
        val search = view.findViewById<TextView>(R.id.main_home_search)
        // A click opens search and logs two statistics events for it.
        search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val hpi = homePageService
                hpi.openSearch(v.context)
                EventAgentWrapper.onEvent(search.context, "square_search_click")
                EventAgentWrapper.onEvent(search.context, "HomePage_Search")
            }
        })
        val hpi = homePageService
        search.text = hpi.getSearchHint(view.context)
        val msgRedPacket = view.findViewById<View>(R.id.main_home_watch_history)
        msgRedPacket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Logged-out users are sent to login instead of watch history, and the event is
                // logged in both cases.
                if (UserUtilsLite.isLogin()) {
                    val hpi = homePageService
                    hpi.openWatchHistory(view.context)
                } else {
                    val hpi = homePageService
                    hpi.login(view.context)
                }
                EventAgentWrapper.onEvent(msgRedPacket.context, "hall_seenit")
            }
        })

        val star = view.findViewById<View>(R.id.main_home_rank_list)
        star.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (UserUtilsLite.isLogin()) {
                    val hpi = homePageService
                    hpi.openRankList(view.context)
                } else {
                    val hpi = homePageService
                    hpi.login(view.context)
                }
                EventAgentWrapper.onEvent(star.context, "hall_generallist_rankinglist")
            }
        })

        val container = view.findViewById<ViewGroup>(R.id.main_home_word_packet_container)
        // When the word packet's visibility changes, a new overlap check is requested through the
        // callback given to setSecondFloorCallbacks. Nothing happens if no callback was given.
        var wPacketView = wordPacketService.createWordPacketView(container, object : VisibleChangeListener {
            override fun onVisibleChanged() {
                val check = overlapRequest
                check?.requestCheckOverlap()
            }
        })
        // The view is only made visible here. When shouldShowWordPacket is false, the view keeps
        // whatever visibility it was created with.
        if (wordPacketService.shouldShowWordPacket()) wPacketView.visibility = View.VISIBLE
        wordPacketService.onWordPacketViewCreated(wPacketView)
        this.wordPacketView = wPacketView

        // This comes last because bindSecondFloor uses the floor views assigned above.
        bindSecondFloor(sfConfig)
    }

    override fun onHiddenChanged(show: Boolean) {
        // A false flag goes to reportPageEnd and a true flag to reportPageStart. The flag is then
        // passed unchanged to the current page fragment.
        if (!show) reportPageEnd() else reportPageStart()

        val fragment = getCurrentFragment()
        fragment?.onHiddenChanged(show)
    }

    override fun setSecondFloorCallbacks(scrollThreshold: Int, listener: HomeFragment.OnSecondFloorScrollListener?, check: RequestCheckOverlap?) {
        this.scrollThreshold = scrollThreshold
        this.scrollListener = listener
        this.overlapRequest = check
    }

    override fun onScrollOffset(offset: Int, finish: Boolean, isFromWeb: Boolean) {
        if (floorEntering) {
            return
        }
        // Offsets under 10 px count as closed: the floor is reset and nothing else is computed.
        if (offset < 10) {
            resetFloorState()
            return
        }
        LivingLog.d("onScrollOffset","onScrollOffset() called with: offset = [" + offset + "], isComplete = [" + finish + "], automatic = [" + isFromWeb + "]")
        val root = rootView ?: return

        // progress
        val progress = (offset / scrollRange).coerceAtMost(1f)
        // progress is offset divided by scrollRange, capped at 1. With a 150 px range, an offset
        // of 75 gives progress 0.5, so both the app bar and the floor are at half alpha. The floor
        // becomes clickable once its alpha passes 0.1.
        appBar.alpha = 1f - progress
        floorContainer.alpha = progress
        floorContainer.isClickable = floorContainer.alpha > 0.1

        // The app bar's height plus the behavior's offset gives how much of the screen the bar
        // covers. The pull offset is added to it to get the floor's visible height.
        val excludeScrolledOffset = appBar.height + (appBarBehavior?.getAppBarOffset() ?: 0)
        val floorDisplayHeight = offset + excludeScrolledOffset

        // With a root height of 2000, a floorDisplayHeight of 1000 and a floorMinHeight of 1200,
        // the padding is 2000 - 1200 = 800. The image's bottom part therefore stays aligned with
        // the visible area, and the padding never goes below 0.
        val paddingTop = (root.height - floorDisplayHeight.coerceAtLeast(floorMinHeight)).coerceAtLeast(0)
        floorImage.setPadding(0, paddingTop, 0, 0)
        // align the floor's bottom with the displayed height
        val translationY = (floorDisplayHeight - root.height).toFloat().coerceAtMost(0f)
        // In the same case, translationY is min(1000 - 2000, 0) = -1000. The listener's
        // onSecondFloorShown fires once that distance is below scrollThreshold, and it can fire
        // again on each later offset.
        if (abs(translationY) < scrollThreshold) {
            scrollListener?.onSecondFloorShown()
        }
        floorContainer.translationY = translationY
        LivingLog.d(
            "onScrollOffsetFinal", "mAppBar.height =[" + appBar.height + "]," + "alpha=[" + progress + "]" + "offset=[" + offset + "]," +
                    "floorDisplayHeight=[" + floorDisplayHeight + "]," + "paddingTop=[" + paddingTop + "]," +
                    "rootViewHeight=[" + root.height + "]," + "translationY=[" + floorContainer.translationY + "]"
        )
    }

    // A null config hides the floor. A non-null config shows it, loads its image and is kept for
    // onScrollComplete.
    private fun bindSecondFloor(config: SecondFloorConfig?) {
        if (config != null) {
            floorContainer.visibility = View.VISIBLE
            if (config.getWidth() > 0 && config.getHeight() > 0) {
                // The aspect ratio is height over width computed in float. A 750 by 1334 config
                // gives about 1.78, so a 1080 px wide screen gets a minimum floor height of about
                // 1921 px.
                floorScale = config.getHeight()/(config.getWidth()).toFloat()
                floorMinHeight = (DisplayUtils.getScreenWidth() * floorScale).toInt()
            }
            // 加载图片
            val loader = FrescoImageLoader.getInstance()
            loader.loadImage(floorImage, config.getImageUrl(), "feed")
            secondFloorConfig = config
        } else {
            floorContainer.visibility = View.GONE
        }
    }

    override fun onPullOffset(offset: Int, finish: Boolean, isFromWeb: Boolean) {
        // Finished pulls leave the label as it is. The checks run from largest to smallest, so an
        // offset above both thresholds gets the load-more label.
        if (!finish) {
            if (offset > loadMoreThreshold) {
                // The label comparison makes the device vibrate only when the pull first crosses
                // loadMoreThreshold, not on every offset beyond it.
                if (floorText.text != "松开查看更多内容") {
                    val context = floorText.context
                    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // Vibrates for 200 ms, using the vibrator system service.
                    v.vibrate(200)
                }
                floorText.text = "松开查看更多内容"
            } else if (offset > refreshThreshold) {
                floorText.text = "松开刷新"
            } else {
                floorText.setText("下拉刷新")
            }
        }
    }

    override fun onRefreshing() {
        floorText.setText("刷新中")
    }

    override fun onScrollComplete() {
        val config = secondFloorConfig
        // Nothing happens unless a config exists and is enabled.
        if (config?.isEnabled() == true) {
            floorText.visibility = View.INVISIBLE
            floorContainer.alpha = 1.0f
            EventAgentWrapper.onEvent(hostContext, "HomePage_EnterSecondFloor")
            // The floor is held fully visible. The jump URL opens after 500 ms and resetFloorState
            // runs after 1000 ms, and floorEntering blocks scroll updates until then.
            ThreadUtils.postDelayed(Runnable {
                H5Inner.with(config.getJumpUrl()).start()
            }, 500)
            ThreadUtils.postDelayed(Runnable { this@ViewManagerImpl.resetFloorState() }, 1000)
            floorEntering = true
        }
    }

    override fun onStop() {
    }

    override fun getCurrentFragment(): Fragment? {
        val vp: HomeViewPager? = viewPager
        // Returns null until takeView has set both the pager and the adapter.
        return if (vp != null && pageAdapter != null) {
            getPageFragment(pageAdapter!!, vp, vp.getCurrentItem())
        } else null
    }

    override fun onCityChanged(changeCityIconBean: CityIconManager.ChangeCityIconBean) {
        pageAdapter?.let {
            it.updateCityIcon(changeCityIconBean.cityIconBean)
            LivingLog.d("onCityChanged", "before notifyDataSetChanged")
            // A failing adapter notify is logged and swallowed, so the tab strip below is still
            // told to redraw.
            try {
                it.notifyDataSetChanged()
            } catch (e: Exception) {
                LivingLog.d("onCityChanged", "exception:$e")
            }
            LivingLog.d("onCityChanged", "cityIconBean:${changeCityIconBean.cityIconBean}")
        }
        tabStrip?.notifyDataSetChanged()
        LivingLog.d("onCityChanged", "end")
    }

    override fun onChatUnreadChanged(message: ChatUnReadDotAndNumBean) {
        if (message.type == 0) {
            val unreadDotAll: Int = message.numbers
        }
    }

    override fun onPushMessage(message: BasePushMessage) {
        when (message.mType) {
            158 -> UserUtilsLite.isLogin()
            else -> return
        }
    }

    override fun refresh(isHomeExploreTab: Boolean) {
        // The flag goes to the current page, if that page implements TabFragListener.
        getTabFragListener()?.refresh(isHomeExploreTab)
    }

    override fun switchSubCategory(index: Int, subCategory: String?) {
        LivingLog.d("subCategory", "subCategory $subCategory")
        viewPager?.let {
            if (subCategory != null) {
                // When the target page is not the current one, the name is queued for
                // onPageSelected. When it is already current, the name is applied to the page
                // right away, if that page is a classify feed.
                if (it.currentItem != index) {
                    pendingSubCategories.put(index, subCategory)
                } else {
                    val f: ExploreClassifyFeedFragment? = getCurrentFragment() as? ExploreClassifyFeedFragment
                    f?.selectSubCategory(subCategory)
                }
            }
        }
        // This is called in both cases. Switching to a different index fires onPageSelected, which
        // uses and removes the queued entry.
        viewPager?.setCurrentItem(index)
    }

    override fun checkOverlap(vip: View) {
        LivingLog.d("checkOverlap", "home :" + vip.translationY)
        // A current page that implements CheckOverlap positions the view itself. Otherwise the
        // view's translation is cleared first.
        val fragment: CheckOverlap? = pageAdapter?.let { adapter ->
            getPageFragment(adapter, viewPager, viewPager?.currentItem ?: 0)
        } as? CheckOverlap
        if (fragment != null) {
            fragment.checkOverlap(vip)
        } else {
            vip.translationY = 0f
        }
        var anchorHeight = 0
        val wordPacket: View? = wordPacketView
        // The word packet adjustment runs only while the word packet is visible, reported as
        // showing, and attached to a window. If its root view is not a ViewGroup, the method
        // returns before anchor listeners are told.
        if (wordPacket != null && wordPacket.visibility == View.VISIBLE && wordPacketService.isWordPacketShowing(wordPacket) && ViewCompat.isAttachedToWindow(wordPacket)) {
            val root = wordPacket.rootView as? ViewGroup ?: return
            val buttonRect = Rect()
            wordPacket.getDrawingRect(buttonRect)
            root.offsetDescendantRectToMyCoords(wordPacket, buttonRect)
            val viewRect = Rect()
            vip.getDrawingRect(viewRect)
            root.offsetDescendantRectToMyCoords(vip, viewRect)
            // The rect offset follows layout positions, so the view's current translation is added
            // to get where it is actually drawn.
            viewRect.offset(vip.translationX.toInt(), vip.translationY.toInt())
            LivingLog.d("checkOverlap", "wordPacketRect:" + buttonRect + ",viewRect:" + viewRect)
            // move the view up so that it ends above the word packet
            if (viewRect.bottom > buttonRect.top && viewRect.bottom <= buttonRect.bottom) {
                // The view is moved only when its bottom lands inside the packet's vertical span.
                // With a view bottom of 1500 and a packet spanning 1400 to 1600, anchorHeight is
                // -100 and the view shifts up 100 px.
                anchorHeight = buttonRect.top - viewRect.bottom
                vip.translationY = vip.translationY + anchorHeight
            }
        }
        val onAnchorChanged: OnAnchorChanged? = pageAdapter?.let { adapter ->
            getPageFragment(adapter, viewPager, viewPager?.currentItem ?: 0)
        } as? OnAnchorChanged
        // The current page receives the shift, which is 0 when no overlap adjustment was made.
        onAnchorChanged?.onAnchorChanged(anchorHeight)
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            val ctx: Context? = hostContext
            if (ctx == null) return
            // check and trigger switch tab event
            val bean = presenter.getCategory(position)
            // The show event is reported, the page is traced and told it was selected, and then
            // any queued sub-category for this position is applied.
            if (bean != null) {
                reportCategoryShow(bean)
            }
            // statistics
            val f: Fragment? = getCurrentFragment()
            if (f != null) {
                FragmentTracer.onResume(ctx, buildTrackKey(f, bean))
                (f as? TabFragListener)?.onTabSelected()
                val key: String? = pendingSubCategories.get(position)
                if (key != null) {
                    pendingSubCategories.remove(position)
                    // A fragment that is not yet added gets the selection 300 ms later instead.
                    // Either way, the queued entry has already been removed.
                    if (f.isAdded()) {
                        val ecf: ExploreClassifyFeedFragment? = f as? ExploreClassifyFeedFragment
                        if (ecf != null) {
                            ecf.selectSubCategory(key)
                        }
                    } else {
                        ThreadUtils.postDelayed(Runnable {
                            val ecf: ExploreClassifyFeedFragment? = f as? ExploreClassifyFeedFragment
                            if (ecf != null) {
                                ecf.selectSubCategory(key)
                            }
                        }, 300)
                    }
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Each time paging settles, an overlap check is requested through the stored callback.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                val req: RequestCheckOverlap? = overlapRequest
                req?.requestCheckOverlap()
            }
        }
    }

    private fun reportCategoryShow(bean: TitleCategoryBean) {
        // Logs the tab's rank_name and name as event parameters.
        EventAgentWrapper.onEvent(hostContext, "square_tab_show", "rank_name", bean.rank_name, "tag_name", bean.name)
    }

    private fun refreshCurrentTab() {
        // Passes true to the current page's refresh, the same flag used for the home explore tab.
        getTabFragListener()?.refresh(true)
    }

    private fun resetFloorState() {
        // Undoes both the scroll fade and onScrollComplete. The floor is hidden and not clickable,
        // its label is visible again, the app bar is opaque, and scroll updates are accepted
        // again.
        floorEntering = false
        floorContainer.alpha = 0.0f
        floorContainer.isClickable = false
        floorText.visibility = View.VISIBLE
        appBar.alpha = 1.0f
        scrollListener?.onSecondFloorReset()
    }

    private fun reportPageStart() {
        // Nothing is traced until a page fragment exists and its category is known.
        val currentFragment: Fragment? = getCurrentFragment()
        if (currentFragment != null && viewPager != null) {
            val bean = presenter.getCategory(viewPager!!.currentItem)
            if (bean != null) FragmentTracer.onPause(hostContext, buildTrackKey(currentFragment, bean))
        }
    }

    private fun reportPageEnd() {
        // Calls FragmentTracer.onResume with the same key that reportPageStart passes to
        // FragmentTracer.onPause.
        val currentFragment: Fragment? = getCurrentFragment()
        if (currentFragment != null && viewPager != null) {
            val bean = presenter.getCategory(viewPager!!.currentItem)
            if (bean != null) FragmentTracer.onResume(hostContext, buildTrackKey(currentFragment, bean))
        }
    }

    fun getTabFragListener(): TabFragListener? {
        val vp: HomeViewPager? = viewPager
        val adp: HomePageAdapter? = pageAdapter
        return if (vp != null && adp != null) {
            // Returns null before takeView, or when the current page does not implement
            // TabFragListener.
            getPageFragment(adp, vp, vp.getCurrentItem()) as? TabFragListener
        } else null
    }

    fun buildTrackKey(fragment: Any, tab: TitleCategoryBean?): String {
        // Combines the fragment's class string with the tab's rank_name, for example "class
        // a.B_hot". A null tab or rank_name adds the text "null".
        return fragment.javaClass.toString() + "_" + tab?.rank_name
    }

}
