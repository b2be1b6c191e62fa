/*
 * Shows the nearby feed in a three-column grid in which most rows span the full width, by wiring a
 * RecyclerListViewWrapper to NearbySinglePageAdapter, NearbySinglePageDataloader and a
 * GridLayoutManager, all built in onViewCreated. Item clicks flow from the adapter into
 * linearFeedListener, which opens live rooms, follows authors, shares, downloads videos and shows
 * the more menu. Delete results come back through the DeleteVideoListener callbacks. The gender
 * filter popup and event-bus events both set the dataloader's gender and then refresh or reload
 * the list. The fragment is on the bus from onCreate to onDestroy, and location permission state
 * is sampled in onStop and checked again in onResume.
 */
package com.bralefen.main.nearby

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.base.BaseApplication
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.bean.feed.WebDynamicFeed
import com.bralefen.childmode.ChildModePageView
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.LinearFeedStateManager
import com.bralefen.lite.R
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.feed.FeedMorePopupMenu
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.linear.LinearFeedListenerImpl
import com.bralefen.main.feed.linear.component.VideoAutoPlayController
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.main.home.view.VideoDeletePopupMenu.DeleteVideoListener
import com.bralefen.main.nearby.container.NearbyContainerFragment
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.nearby.FilterListener
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.share.ContentShareMenu
import com.bralefen.share.ShareToHJActivity
import com.bralefen.share.bean.ShareHJBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.Events
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DeviceUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.video.NearbySinglePageFragmentHook
import com.bralefen.video.download.DownloadVideoDialog
import com.bralefen.video.utils.VideoUtil
import com.bralefen.video.widget.FeedCommentHelper
import com.bralefen.xiehou.XiehouActivity
import com.lidroid.xutils.BaseBean

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * onClick and onFilterClosed have empty bodies, so the behaviour behind these interfaces sits in
 * the delete callbacks, refresh, showFilterWindow and the adapter listener.
 */
class NearbySinglePageFragment : BaseNearbyFragment(), FilterListener, OnClickListener, DeleteVideoListener, NearbyContainerFragment.NearbySubFragmentInteraction {
    /**
     * Built on the first onOperationClick and reused after that, with this fragment set as its
     * delete listener so that results reach onDeleteSuccess or onDeleteFailure.
     */
    private var morePopupMenu: FeedMorePopupMenu? = null
    /**
     * Set only when the host activity implements FeedCommentHelper; while it is null,
     * onCommentClick does nothing.
     */
    private var commentHelper: FeedCommentHelper? = null
    /**
     * Looked up in onViewCreated; after setup it owns the recycler view and drives refresh, reload
     * and autoRefresh, pulling pages from dataloader.
     */
    private var listWrapper: RecyclerListViewWrapper<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap>? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Created in onViewCreated with the stored nearby gender; every gender change goes through its
     * setGender before the list refreshes or reloads.
     */
    private var dataloader: NearbySinglePageDataloader? = null
    /**
     * Taken from listWrapper; it anchors the filter popup and is handed to the adapter's follow
     * callbacks.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * 数据是否有改变
     */
    var isDataChanged = false
    private var adapter: NearbySinglePageAdapter? = null
    /**
     * Created on the first showFilterWindow call and reused, so the popup view is inflated only
     * once.
     */
    private var filterWindowManager: FilterWindowManager? = null
    private var permissionManager = PermissionManager()
    /**
     * Starts true so the first onResume never clicks the permission item. onStop stores the real
     * state, and onResume clicks the item only when permission was missing at stop and is held
     * now, for example when it was granted while the page was stopped.
     */
    private var locationPermissionGranted = true
    /**
     * Receives onCreate, onViewCreated, onResume and onDestroy from the matching lifecycle
     * methods.
     */
    private val hook: NearbySinglePageFragmentHook = NearbySinglePageFragmentHook()
    /**
     * An inner object, so it reads the fragment's adapter, dataloader, menus and activity at click
     * time; these are null until onViewCreated has run.
     */
    private val linearFeedListener: NearbySinglePageAdapter.Listener = object : LinearFeedListenerImpl("nearby_dynamic_tag", Events.VideoFrom.NEARBY_DYNAMICS.name, "nearby_dynamics"), NearbySinglePageAdapter.Listener {
        // Created on the first download and reused; it is built with the share menu's context.
        private var mDownloadDialog: DownloadVideoDialog? = null
        // Created on the first non-web share and reused. downloadVideo reads the feed that was
        // last set on it.
        private var mShareMenu: ContentShareMenu? = null

        // Returns silently when the feed, view, real feed or author is null. Web dynamic feeds go
        // to ShareToHJActivity with the h5 image and relate id; every other type goes to the
        // shared ContentShareMenu.
        private fun shareFeed(focusFeed: BaseFocusFeed?, v: View?) {
            if (focusFeed == null || v == null) {
                return
            }
            val baseFeed = focusFeed.getRealFeed()
            if (baseFeed == null || baseFeed.author == null) {
                return
            }
            if (baseFeed is WebDynamicFeed) {
                val bean = ShareHJBean()
                val h5 = baseFeed.h5Info
                if (h5 != null) {
                    bean.picPath = h5.image
                }
                bean.relateId = baseFeed.relateid
                ShareToHJActivity.start(v.context, bean)
            } else {
                if (mShareMenu == null) {
                    // The source passed here is fixed when the menu is first built: shareFrom if
                    // it is non-empty, otherwise fromTag. Later shares reuse that menu.
                    mShareMenu = ContentShareMenu(v.context, if (TextUtils.isEmpty(shareFrom)) fromTag else shareFrom)
                }
                mShareMenu?.setShareData(baseFeed.type, baseFeed, baseFeed.author.uid, baseFeed.author.verifiedName, baseFeed.author, focusFeed.isForwardMultiImage)
                // The share-click event is sent only when shareFrom is non-empty.
                if (!TextUtils.isEmpty(shareFrom)) {
                    EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), shareFrom)
                }
                // Sets the listener on every share so that the menu's download option routes to
                // downloadVideo.
                mShareMenu?.setDownloadVideoListener(downloadVideoListener)
                mShareMenu?.show()
            }
        }

        // Only LiveFeed items react. The "xiehou_relateid" entry opens XiehouActivity. Any other
        // live item opens through NearbyLiveFragmentListenerImpl, which receives the loader's live
        // feeds together with the clicked position.
        override fun onLiveFeedClick(view: View, position: Int) {
            var item = adapter?.getItem(position)
            if (item != null && item is LiveFeed) {
                if (TextUtils.equals(item.relateid, "xiehou_relateid")) {
                    activity?.apply {
                        startActivity(Intent(activity, XiehouActivity::class.java))
                    }
                } else {
                    val listener = NearbyLiveFragmentListenerImpl(mContext)
                    // The safe cast turns non-live feeds into null, so the filter keeps only
                    // LiveFeed items and drops the "xiehou_relateid" entry.
                    val datas = dataloader?.getFeedList()?.filter { v ->
                        val feed = v as? LiveFeed
                        feed != null && feed.relateid != "xiehou_relateid"
                    }
                    listener.onLiveClick(item as BaseFeed?, datas as MutableList<BaseFeed>?, position)
                }
            }
        }

        // Needs an author uid and a network connection; without them it returns or shows a toast.
        // A logged-out user is sent to login instead. The adapter's onFocusStart runs before the
        // follow request is sent.
        override fun onFocusClick(focusFeed: BaseFocusFeed?, v: View?) {
            if (null == focusFeed || null == focusFeed.author || null == focusFeed.author.uid) {
                return
            }
            if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
                ToastUtils.showToast(BaseApplication.getContext(), "无网络连接，请检查后重试")
                return
            }
            if (UserUtilsLite.isLogin() && adapter != null && recyclerView != null) {
                val uId = focusFeed.author.uid
                adapter?.onFocusStart(recyclerView, v, focusFeed)
                UserNetHelper.follow(uId, "", "", object : ModelRequestListener<BaseBean> {
                    // The result is handled in onAsyncResponse, so this synchronous callback is
                    // left empty.
                    override fun onResponse(baseBean: BaseBean?) {}
                    // This callback is not assumed to run on the main thread, so the adapter
                    // update is posted to the UI thread; the analytics event is sent straight
                    // away.
                    override fun onAsyncResponse(baseBean: BaseBean?) {
                        ThreadUtils.runOnUiThread(Runnable {
                            if (adapter != null) adapter?.onFocusSuccess(focusFeed, recyclerView)
                        })
                        EventAgentWrapper.onEvent(v?.context, "focuse_event", "from", tag)
                    }

                    // Any failure shows one fixed string resource, whatever the errno.
                    override fun onFailure(error: HttpError?, errno: Int, errmsg: String?, baseBean: BaseBean?) {
                        ToastUtils.showToast(BaseApplication.getContext(), R.string.cah)
                    }
                })
            } else {
                ActivityJumpUtils.jumpLoginActivity(activity)
            }
        }

        // This fragment's own RequestLocationPermissionChange subscriber reacts to the post by
        // reloading the list.
        override fun onRequestLocationPermission(bean: CityIconManager.CityIconBean?, granted: Boolean) {
            EventBusManager.getInstance().getEventBus().post(CityIconManager.RequestLocationPermissionChange(bean, granted))
            EventAgentWrapper.onLocationPermissionRequest(context, "nearby")
        }

        // The forward listener is replaced on every call, so forwarding always shares the feed
        // whose menu was opened last. The menu is also told whether the current uid owns the feed,
        // along with the real feed's type.
        override fun onOperationClick(focusFeed: BaseFocusFeed, v: View) {
            if (morePopupMenu == null) {
                morePopupMenu = FeedMorePopupMenu()
                morePopupMenu?.setDeleteVideoListener(this@NearbySinglePageFragment)
            }
            morePopupMenu?.setOnForwardListener(object : FeedMorePopupMenu.OnForwardListener {
                override fun onForward() {
                    shareFeed(focusFeed, v)
                }
            })
            val isHis = focusFeed.isHis(UserUtilsLite.getUid())
            val type = focusFeed.getRealFeed().type
            morePopupMenu?.setFeedInfo(focusFeed.relateid, focusFeed, isHis, type)
            morePopupMenu?.show(activity)
        }

        // Opens the full live list, filtered by the stored nearby gender.
        override fun onMoreLiveClick(v: View?) {
            NearbyLiveFeedsActivity.start(activity as Context, PreferenceManager.getNearbyGender())
        }

        // Needs commentHelper, the recycler view and layoutManager; the tag is passed through for
        // statistics.
        override fun onCommentClick(focusFeed: BaseFocusFeed, v: View, position: Int) {
            if (commentHelper != null) commentHelper?.showComment(focusFeed, position, listWrapper?.getRecyclerView()!!, layoutManager!!, tag)
        }

        override fun onForwardClick(focusFeed: BaseFocusFeed, v: View) {
            val baseFeed = focusFeed.getRealFeed()
            // Forwards the real feed with this page's fixed source names.
            KotlinHelper.forwardFeed(baseFeed as BaseFeed, v.context, Events.VideoFrom.NEARBY_DYNAMICS.name, "nearby_dynamic_tag", -1, "local")
        }

        // Hands the adapter's feed list, the clicked position and the dataloader's offset to the
        // video player.
        override fun onVideoClick(focusFeed: BaseFocusFeed, v: View, position: Int) {
            VideoUtil.startVideoWithList(
                    activity,
                    focusFeed,
                    adapter?.getFeeds(),
                    position,
                    dataloader?.getOffset()
            )
        }

        // Sends the download share event first, then opens the download dialog.
        private val downloadVideoListener: ContentShareMenu.DownloadVideoListener = object : ContentShareMenu.DownloadVideoListener {
            override fun onDownload() {
                EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "video_download")
                downloadVideo()
            }
        }

        // Does nothing unless a share menu exists and its current feed is a VideoFeed; the dialog
        // is created only once.
        private fun downloadVideo() {
            if (mShareMenu != null) {
                if (mDownloadDialog == null) {
                    mDownloadDialog = DownloadVideoDialog(mShareMenu!!.context)
                }
                if (mShareMenu?.feed is VideoFeed) {
                    mDownloadDialog?.show(mShareMenu?.feed as VideoFeed)
                }
            }
        }

        // Ignores a negative position, a null card or an empty URL. Otherwise it opens the URL in
        // the in-app H5 page and then logs a click event carrying the position, title, image and
        // target URL.
        override fun halfBannerOnClick(position: Int, cardInfo: CardInfo?) {
            LivingLog.debug(logTag, "**halfBannerOnClick**position=$position,cardInfo=$cardInfo")
            if (position < 0 || cardInfo == null || TextUtils.isEmpty(cardInfo.url)) {
                return
            }
            H5Inner.create(cardInfo.url).start(mContext)
            val eventMap = HashMap<String, String>()
            eventMap["position"] = position.toString()
            eventMap["title"] = cardInfo.title
            eventMap["image"] = cardInfo.image
            eventMap["target"] = cardInfo.url
            EventAgentWrapper.onEvent(activity, "nearby_banner_click", eventMap)
        }

        // Returning false when logged out leaves the long click unconsumed after the login screen
        // opens.
        override fun onFeedLongClick(focusFeed: BaseFocusFeed, v: View): Boolean {
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(activity)
                return false
            }
            return super.onFeedLongClick(focusFeed, v)
        }
    }

    /**
     * Only logs; the list changes only when the delete succeeds.
     */
    override fun onStartDelete() {
        LivingLog.debug(logTag, "**onStartDelete**")
    }

    /**
     * For errno 1099 with a non-empty message the server's text is shown; every other failure
     * shows the generic string.
     */
    override fun onDeleteFailure(errno: Int, msg: String?) {
        LivingLog.debug(logTag, "**onDeleteFailure**errno=$errno,msg=$msg")
        if (errno == 1099 && !TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(activity, msg)
        } else {
            ToastUtils.showToast(activity, R.string.ca9)
        }
    }

    /**
     * Removes the deleted object from the wrapper's data, with no reload.
     */
    override fun onDeleteSuccess(videoData: Any?) {
        LivingLog.debug(logTag, "***onDeleteSuccess**")
        listWrapper?.removeItem(videoData)
    }

    override fun getPageTitle(): String {
        return pageTitle
    }

    /**
     * Resolved once, when the fragment is constructed.
     */
    private val pageTitle: String = StringUtilsLite.getString(R.string.be2)
    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun getAdapter(): NearbySinglePageAdapter? {
        return adapter
    }

    /**
     * Scrolls to the top first, so the wrapper refreshes from position 0 whatever the flag is.
     */
    override fun refresh(回到顶部并且刷新界面: Boolean) {
        layoutManager?.scrollToPositionWithOffset(0, 0)
        listWrapper?.refresh(回到顶部并且刷新界面)
    }

    fun getDataloader(): NearbySinglePageDataloader? {
        return dataloader
    }

    fun getLayoutManager(): GridLayoutManager? {
        return layoutManager
    }

    fun getListWrapper(): RecyclerListViewWrapper<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap>? {
        return listWrapper
    }

    /**
     * Called by the filter popup when the choice changes. It stores the gender in the loader and
     * in preferences. A list that already has data is refreshed from the top; an empty list is
     * reloaded instead.
     */
    fun setGender(gender: Int) {
        dataloader?.setGender(gender)
        PreferenceManager.setNearbyGender(gender)
        if (listWrapper?.hasData() == true) {
            refresh(true)
        } else {
            listWrapper?.reload()
        }
    }

    /**
     * The cast is done only after the type check, so any other host leaves commentHelper null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is FeedCommentHelper) {
            commentHelper = activity as FeedCommentHelper
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard keeps the fragment from being registered twice; EventBus throws on a duplicate
        // register.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        hook.onCreate(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sk, container, false)
    }

    /**
     * Unregistering here pairs with the register in onCreate, so subscribers can fire only while
     * the fragment exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        hook.onDestroy()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(jsonObjectEvent: JSONObject) {
        LivingLog.debug(logTag, "**onEventMainThread**genderEventBusData=$jsonObjectEvent")
        // Reacts only when event_name is "GenderEvent". optInt yields 0 when event_value is
        // missing, so a bare event sets gender 0. Unlike setGender, the preference is not updated.
        if (TextUtils.equals(jsonObjectEvent.optString("event_name"), "GenderEvent")) {
            val value = jsonObjectEvent.optInt("event_value")
            dataloader?.setGender(value)
            listWrapper?.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(genderEventBusData: GenderEventBusData) {
        LivingLog.debug(logTag, "**onEventMainThread**genderEventBusData=$genderEventBusData")
        dataloader?.setGender(genderEventBusData.gender)
        listWrapper?.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userBean: UserBean) {
        LivingLog.debug("NearbySinglePageFragment", "**onEventMainThread**userBean=$userBean")
        // Refreshes only for type 15 with errno 0; every other UserBean is ignored.
        if (userBean.type == 15 && userBean.errno == 0) {
            listWrapper?.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(voteResult: VoteResult) {
        // Updates vote data in place through the adapter, with no list refresh.
        adapter?.updateVote(voteResult)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: CityIconManager.RequestLocationPermissionChange) {
        listWrapper?.reload()
    }

    override fun onFilterClosed() {
    }

    /**
     * An empty adapter (data count 0 or less) triggers an automatic refresh each time the page
     * resumes. The permission check compares the state stored by onStop with the current one.
     */
    override fun onResume() {
        super.onResume()
        if (listWrapper != null && adapter != null && adapter!!.getDataCount() <= 0) {
            listWrapper?.autoRefresh()
        }
        if (!locationPermissionGranted && permissionManager.hasLocationPermission(context)) {
            performLocationPermissionClicks()
        }
        hook.onResume(activity)
    }


    override fun onStop() {
        super.onStop()
        // Stores the permission state so the next onResume can tell whether it changed while the
        // page was stopped.
        locationPermissionGranted = permissionManager.hasLocationPermission(context)
    }

    /**
     * Order matters here: the loader, the adapter with its observer and the layout manager must
     * all exist before listWrapper.setup ties them together. The child-mode overlay is added after
     * setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listWrapper = view.findViewById(R.id.cnh)
        listWrapper?.getContainer()?.setBackgroundColor(resources.getColor(R.color.jr))
        dataloader = NearbySinglePageDataloader(activity!!)
        dataloader?.setGender(PreferenceManager.getNearbyGender())
        val feedStateManager = LinearFeedStateManager()
        recyclerView = listWrapper?.getRecyclerView()
        adapter = NearbySinglePageAdapter(listWrapper, feedStateManager, linearFeedListener, activity, "nearby_dynamic")
        // Only the full onChanged notification is overridden, so item-range notifications do not
        // set the flag.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                isDataChanged = true
                LivingLog.debug(logTag, "**RecyclerView.AdapterDataObserver.onChanged**dataChanged=$isDataChanged")
            }
        })
        adapter?.initialize()

        // After the first real layout that follows a data change, it calls onDataLayoutCompleted
        // once and clears the flag; pre-layout passes are skipped. The permission request check
        // runs after every layout.
        layoutManager = object : GridLayoutManager(activity, 3) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                LivingLog.debug(logTag, "**LayoutManager.onLayoutCompleted**dataChanged=$isDataChanged")
                if (isDataChanged && state != null && !state.isPreLayout) {
                    adapter?.apply {
                        onDataLayoutCompleted()
                    }
                    isDataChanged = false
                }
                requestLocationPermissionIfNeeded()
            }
        }
        // With 3 spans, three consecutive items of the single-column type share one row. Every
        // other type, or a null type when there is no adapter, returns 3 and fills its own row.
        layoutManager?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = adapter?.getItemViewType(position)
                // 该类型的条目占一列，其余占满整行
                return if (itemViewType != null && itemViewType == 2147483644) {
                    1
                } else {
                    3
                }
            }
        })

        // Added as a scroll listener; it logs an event each time autoplay succeeds.
        val videoAutoPlayController = VideoAutoPlayController()
        videoAutoPlayController.setListener(object : VideoAutoPlayController.Listener {
            override fun onPlaySuccess() {
                EventAgentWrapper.onEvent(activity, "video_auto_play_success", "from", "nearby")
            }
        })

        listWrapper?.getRecyclerView()?.addOnScrollListener(videoAutoPlayController)
        listWrapper?.setup(layoutManager,
                adapter,
                dataloader,
                NearbySinglePageDividerDecoration(3))
        // When child mode is locked the overlay is added on top of the list, which is still fully
        // set up beneath it.
        if (PreferenceManagerLite.isChildModeLocked()) {
            val childModePageView = ChildModePageView(context)
            childModePageView.setTip(StringUtilsLite.getString(R.string.mc, getString(R.string.bdu)))
            listWrapper?.addView(childModePageView)
        }
        hook.onViewCreated(view)
    }

    /**
     * The stored gender is copied into the manager before every show, so the popup reflects
     * changes made elsewhere.
     */
    override fun showFilterWindow() {
        if (filterWindowManager == null) {
            filterWindowManager = FilterWindowManager(PreferenceManager.getNearbyGender())
        }
        filterWindowManager?.setSelectedOption(PreferenceManager.getNearbyGender())
        filterWindowManager?.showFilterWindow()
    }

    override fun onClick(v: View?) {}
    /**
     * Option values 0, 1 and 2 map to the three views and to the all, male and female events.
     * selectedOption mirrors the gender passed to setGender.
     */
    inner class FilterWindowManager(initialOption: Int) {
        private var selectedOption: Int = initialOption
        private var optionZeroView: TextView? = null
        private var optionOneView: TextView? = null
        private var optionTwoView: TextView? = null
        var popupWindow: PopupWindow? = null
            private set
        /**
         * Holds the three option views so selectOption can reset their selected state in one loop.
         */
        private val optionViews = ArrayList<View>()

        /**
         * Builds the popup only once; later calls return the same window. Tapping the root view
         * dismisses it, and the initial selected state comes from selectedOption.
         */
        private fun createPopupWindow(context: Context): PopupWindow? {
            if (popupWindow == null) {
                val view: View = LayoutInflater.from(context).inflate(R.layout.a3l, null)
                view.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        popupWindow?.dismiss()
                    }
                })
                optionTwoView = view.findViewById(R.id.dmk)
                optionTwoView?.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        selectOption(2, v)
                    }
                })
                optionTwoView?.let { optionViews.add(it) }
                optionTwoView?.let { it.isSelected = selectedOption == 2 }
                optionOneView = view.findViewById(R.id.dr1)
                optionOneView?.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        selectOption(1, v)
                    }
                })
                optionOneView?.let { optionViews.add(it) }
                optionOneView?.let { it.isSelected = selectedOption == 1 }
                optionZeroView = view.findViewById(R.id.djv)
                optionZeroView?.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        selectOption(0, v)
                    }
                })
                optionZeroView?.let { optionViews.add(it) }
                optionZeroView?.let { it.isSelected = selectedOption == 0 }

                popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                popupWindow?.isFocusable = true
                popupWindow?.isTouchable = true
                popupWindow?.setBackgroundDrawable(BitmapDrawable())
                // On notched devices the panel is pushed down by the status bar height. This runs
                // only on first creation, so the margin is added once.
                if (DeviceUtils.hasNotch()) {
                    val statusBarHeight = DisplayUtils.getStatusBarHeight(context)
                    val lp: FrameLayout.LayoutParams = view.findViewById<RelativeLayout>(R.id.ajn).layoutParams as FrameLayout.LayoutParams
                    lp.topMargin += statusBarHeight
                }
            }
            return popupWindow
        }

        /**
         * Only stores the value; the views are restyled later, when showFilterWindow calls
         * updateOptionStyles.
         */
        fun setSelectedOption(option: Int) {
            selectedOption = option
        }

        /**
         * Marks the matching view as selected and bold and clears the other two; a value outside 0
         * to 2 leaves all styles unchanged.
         */
        private fun updateOptionStyles() {
            when (selectedOption) {
                0 -> {
                    optionZeroView?.let {
                        it.isSelected = true
                        it.paint.isFakeBoldText = true
                    }
                    optionTwoView?.let {
                        it.isSelected = false
                        it.paint.isFakeBoldText = false
                    }
                    optionOneView?.let {
                        it.isSelected = false
                        it.paint.isFakeBoldText = false
                    }
                }
                2 -> {
                    optionZeroView?.let {
                        it.isSelected = false
                        it.paint.isFakeBoldText = false
                    }
                    optionTwoView?.let {
                        it.isSelected = true
                        it.paint.isFakeBoldText = true
                    }
                    optionOneView?.let {
                        it.isSelected = false
                        it.paint.isFakeBoldText = false
                    }
                }
                1 -> {
                    optionZeroView?.let {
                        it.isSelected = false
                        it.paint.isFakeBoldText = false
                    }
                    optionTwoView?.let {
                        it.isSelected = false
                        it.paint.isFakeBoldText = false
                    }
                    optionOneView?.let {
                        it.isSelected = true
                        it.paint.isFakeBoldText = true
                    }
                }
            }
        }

        /**
         * With no network it shows a toast and closes. The analytics event is sent even when the
         * same option is tapped again. Only a new option updates the state, calls setGender and
         * dismisses; re-tapping the current one keeps the popup open. Selection is then set by
         * view identity.
         */
        private fun selectOption(option: Int, view: View) {
            if (!HttpUtilsLite.isNetworkConnected(activity)) {
                ToastUtils.showToast(activity, com.qihoo.qchat.R.string.network_disabled)
                popupWindow?.dismiss()
                return
            }
            reportOptionEvent(option)
            if (selectedOption != option) {
                selectedOption = option
                setGender(option)
                popupWindow?.dismiss()
            }
            for (optionView in optionViews) {
                optionView.isSelected = optionView === view
            }
        }

        /**
         * Any value other than 0, 1 or 2 leaves eventName null, and no event is sent.
         */
        private fun reportOptionEvent(option: Int) {
            var eventName: String? = null
            when (option) {
                0 -> eventName = Events.NEARBY_FILTER_ALL
                2 -> eventName = Events.NEARBY_FILTER_FEMALE
                1 -> eventName = Events.NEARBY_FILTER_MALE
            }
            eventName?.let {
                EventAgentWrapper.onEvent(context, it)
            }
        }

        /**
         * Shows the popup centred over the recycler view, then slides the panel in from its
         * measured height above. For example, with a height of 600 it animates from -600 to 0 over
         * 200 ms while decelerating.
         */
        fun showFilterWindow() {
            context?.let { createPopupWindow(it) }?.apply {
                showAtLocation(getRecyclerView(), Gravity.CENTER, 0, 0)
                contentView?.findViewById<ViewGroup>(R.id.ajg)?.apply {
                    val height = measuredHeight
                    translationY = -height.toFloat()
                    ValueAnimator.ofFloat(-height.toFloat(), 0F).apply {
                        duration = 200
                        interpolator = DecelerateInterpolator()
                        addUpdateListener { animation -> translationY = animation.animatedValue as Float }
                        start()
                    }
                }
            }
            updateOptionStyles()
        }
    }

    /**
     * Checks every data position for the permission-request type. findViewByPosition returns null
     * for items not laid out, so only visible ones are clicked, but the shown flag is stored for
     * any match.
     */
    private fun performLocationPermissionClicks() {
        adapter?.apply {
            for (i in 0 until getDataCount()) {
                // 定位权限请求条目
                if (getItemViewType(i) == 2147483642) {
                    layoutManager?.let {
                        it.findViewByPosition(i)?.performClick()
                        PreferenceCacheManagerLite.putBoolean("isShowLocationPermissionRequest", true)
                    }
                }
            }
        }

    }

    /**
     * Runs after every layout. It stops once the shown flag is stored or permission is already
     * held, so the item is clicked automatically at most until the flag is set.
     */
    private fun requestLocationPermissionIfNeeded() {
        if (PreferenceCacheManagerLite.getBoolean("isShowLocationPermissionRequest", false)) {
            return
        }
        if (permissionManager.hasLocationPermission(context)) {
            return
        }
        performLocationPermissionClicks()
    }

    companion object {
        /**
         * Exposes the same simple class name the fragment uses for its own log lines.
         */
        fun getLogTag(): String {
            return logTag
        }

        private val logTag = NearbySinglePageFragment::class.java.simpleName
    }
}
