/*
 * Shows a paged list of nearby people backed by NearbyPeopleViewModel, with a filter popup,
 * location-permission handling and a greeting action. The list wrapper's refresh and load-more
 * requests are passed to the view model, and its pages, failures and permission live data are
 * observed in onCreate and fed back into the wrapper. The filter is reset on create, changed
 * through FilterWindowManager and saved in onStop. Adapter taps open live rooms, profile pages,
 * video or the photo viewer, and the greeting flow fetches greeting templates before posting one
 * chosen at random.
 */
package com.bralefen.main.nearby.people

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Failure
import com.bralefen.lite.R
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.RlwFragment
import com.bralefen.main.feed.photobrowse.PhotoBrowseDialog
import com.bralefen.main.feed.photobrowse.model.PhotoBrowseInfo
import com.bralefen.main.feed.photobrowse.view.PhotoBrowseView
import com.bralefen.main.nearby.container.NearbyContainerFragment
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.Events
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.video.utils.VideoUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.HashMap
import kotlin.LazyThreadSafetyMode
import kotlin.random.Random

class NearbyPeopleFragment : RlwFragment<SealedNearbyPeople>(), NearbyContainerFragment.NearbySubFragmentInteraction {

    private val title: String = StringUtilsLite.getString(R.string.bec)
    /**
     * Top offsets in pixels for list rows, read from dimension resources in onAttach so they are
     * set before the first layout; only the row at position 0 uses firstItemSpacing.
     */
    private var itemSpacing = 0
    private var firstItemSpacing = 0
    private val permissionManager = PermissionManager()
    /**
     * Built on the first showFilter call and not synchronized, so it must only be touched from the
     * main thread.
     */
    private val filterManager by lazy(LazyThreadSafetyMode.NONE) {
        FilterWindowManager().apply {
            setListener(object : FilterWindowManager.FilterListener {
                override fun onFilterChanged(filter: NearbyPeopleFilter) {
                    EventAgentWrapper.onEvent(activity!!, "click_peoplenearby_filter",
                            "gender", filter.gender.toString(),
                            "status", filter.getStatus().toString())
                    // With no network the toast is shown and the old filter is kept, since
                    // viewModel.filter is not touched before this return.
                    if (!HttpUtilsLite.isNetworkConnected(activity)) {
                        ToastUtils.showToast(
                                activity,
                                "当前网络不给力,稍后重试",
                                false
                        )
                        return
                    }
                    // The filter is stored before refreshing so the reload uses it, and the list
                    // jumps to the top so the new results start in view.
                    viewModel.filter = filter
                    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
                    refreshWrapper.refresh()
                }
            })
        }
    }
    lateinit var viewModel: NearbyPeopleViewModel

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun createAdapter(): RecyclerListViewWrapper.RefreshAdapter<List<SealedNearbyPeople>, List<SealedNearbyPeople>> {
        // Requires the fragment to be attached, because activity is force-unwrapped.
        return NearbyPeopleAdapter(adapterListener, refreshWrapper, activity!!)
    }

    override fun createRefreshListener(): RecyclerListViewWrapper.RefreshListener<List<SealedNearbyPeople>, List<SealedNearbyPeople>> {
        return object : RecyclerListViewWrapper.RefreshListener<List<SealedNearbyPeople>, List<SealedNearbyPeople>> {
            /**
             * The callback is ignored here; results come back through viewModel.pages or
             * viewModel.failures, which onCreate routes to refreshWrapper.
             */
            override fun onRefresh(cb: RecyclerListViewWrapper.RefreshCallback<List<SealedNearbyPeople>, List<SealedNearbyPeople>>?, forceUseCache: Boolean) {
                viewModel.refresh()
            }

            override fun onLoadMore(cb: RecyclerListViewWrapper.RefreshCallback<List<SealedNearbyPeople>, List<SealedNearbyPeople>>?) {
                viewModel.loadMore()
            }
        }
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val holder = parent.findContainingViewHolder(view)
                // A missing holder makes the comparison false, so such a view gets itemSpacing;
                // for example, the row at layoutPosition 0 gets firstItemSpacing and the row at 1
                // gets itemSpacing.
                outRect.top = when (holder?.layoutPosition == 0) {
                    true -> firstItemSpacing
                    false -> itemSpacing
                }
            }
        }
    }

    override fun getTitle(): String {
        return title
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        itemSpacing = context.resources.getDimensionPixelOffset(R.dimen.xs)
        firstItemSpacing = context.resources.getDimensionPixelOffset(R.dimen.xt)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check stops a second registration when onCreate runs again on the same instance.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        viewModel = ViewModelProviders.of(this).get(NearbyPeopleViewModel::class.java)
        // The filter is reset and the current location permission is pushed before any observer is
        // attached, so the first values the observers see reflect this state.
        viewModel.resetFilter()
        viewModel.onPermissionChanged(permissionManager.hasLocationPermission(activity))
        // LiveData replays its last value to new observers, so clearing it stops a failure kept by
        // a retained view model from being handled again; the observer skips null.
        viewModel.failures.value = null
        // isRefresh decides whether a page completes a refresh or a load-more on the wrapper.
        viewModel.pages.observe(this, Observer {
            if (it != null) {
                if (it.isRefresh) {
                    refreshWrapper.onRefreshComplete(it.items, it.success, it.hasMore)
                } else {
                    refreshWrapper.onLoadMoreComplete(it.items, it.success, it.hasMore)
                }
            }
        })
        // A failure ends the pending refresh or load-more with no items, success false and hasMore
        // false.
        viewModel.failures.observe(this, Observer {
            if (it != null) {
                if (it.isRefresh) {
                    refreshWrapper.onRefreshComplete(null, false, false)
                } else {
                    refreshWrapper.onLoadMoreComplete(null, false, false)
                }
                // Only a no-network failure shows a toast; other failures just end the loading
                // state.
                if (it.failure is Failure.NoNetWorkFailure) {
                    ToastUtils.showToast(
                        activity,
                        "当前网络不给力,稍后重试",
                        false
                    )
                }
            }
        })
        viewModel.permission.observe(this, Observer {
            LivingLog.log("NearbyPeopleFragment", "observe hasPermission $it")
            // Only a true value removes the permission row and reloads; false or null leaves the
            // list as it is.
            if (it == true) {
                (adapter as NearbyPeopleAdapter).removePermissionView()
                refreshWrapper.refresh()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A color of 0 is fully transparent, so the fragment's own background shows through the
        // list.
        refreshWrapper.recyclerView.setBackgroundColor(0)
    }

    // Picks one random greeting from the server's list and sends it to the user
    private fun fetchRandomGreeting(uid: String) {
        val l = object : JsonRequestListener {
            override fun onSuccess(o: JSONObject?) {
                // Expects data.list to be an array of string arrays; a missing object or array
                // gives a length of 0 and nothing is sent.
                val array = o?.optJSONObject("data")?.optJSONArray("list")
                val maxIndex = array?.length() ?: 0
                if (maxIndex <= 0) {
                    return
                }
                // nextInt returns a value from 0 up to maxIndex minus 1; with 3 templates the
                // index is 0, 1 or 2.
                val randomIndex = Random.nextInt(maxIndex)
                val greetingArray = array?.optJSONArray(randomIndex)
                greetingArray?.let { arr ->
                    val sb = StringBuilder()
                    // The parts of the chosen template are joined with no separator, so ["Hi", "
                    // there"] becomes "Hi there".
                    for (i in 0 until arr.length()) {
                        sb.append(arr.optString(i))
                    }
                    submitGreeting(true, sb.toString(), uid)
                }
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, o: JSONObject?) {
                showToast(errno, msg)
            }
        }
        val request = JsonRequest(1, HttpConstant.SayHello.templateUrl, l)
        HttpClient.addRequest(request)
    }

    private fun submitGreeting(submit: Boolean, content: String, uid: String) {
        val l = object : JsonRequestListener {
            override fun onSuccess(o: JSONObject?) {
                // A null response gives a null errno, which fails the check, so only errno 0 is
                // handled.
                val errno = o?.optInt("errno")
                if (errno == 0) {
                    val data = o?.optJSONObject("data")
                    // A missing price counts as 0. With price 0 the message is shown and state 1
                    // is logged only when submitting; with a price above 0 state 2 is logged
                    // whether or not submitting; a negative price does nothing.
                    val price = data?.optInt("price") ?: 0
                    val message = data?.optString("msg")
                    if (price == 0) {
                        if (submit) {
                            val map = HashMap<String, String>()
                            map["state"] = "1"
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "hello_send", map)
                            ToastUtils.showMessage(mContext, message)
                        }
                    } else if (price > 0) {
                        val map = HashMap<String, String>()
                        map["state"] = "2"
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "hello_send", map)
                        ToastUtils.showMessage(mContext, message)
                    }
                }
            }

            override fun onError(error: HttpError?, s: Int, errmsg: String?, o: JSONObject?) {
                showToast(s, errmsg)
            }
        }
        val request = JsonRequest(1, HttpConstant.SayHello.sendUrl, l)
        request.addPostParameter("content", content)
        request.addPostParameter("uid", uid)
        // The same endpoint serves both modes, chosen by act; fetchRandomGreeting always passes
        // true, so it sends "submit".
        request.addPostParameter("act", if (submit) "submit" else "check")
        HttpClient.addRequest(request)
    }

    /**
     * errno is not used; only a non-null message is shown.
     */
    private fun showToast(errno: Int, msg: String?) {
        if (msg != null) {
            ToastUtils.showMessage(mContext, msg)
        }
    }

    /**
     * Runs on the main thread when a location permission change is posted, including the ones this
     * fragment posts from onRequestLocationPermission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(change: CityIconManager.RequestLocationPermissionChange) {
        viewModel.onPermissionChanged(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    /**
     * isAdded keeps the scroll and refresh away from a detached fragment whose list may not exist.
     */
    override fun scrollTopAndRefresh(hide: Boolean) {
        if (isAdded) {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            refreshWrapper.autoRefresh(true, hide)
        }
    }

    override fun onSelected() {

    }

    /**
     * The first call here creates filterManager; the popup opens on refreshWrapper with the
     * current filter preselected.
     */
    override fun showFilter() {
        if (isAdded) {
            filterManager.show(refreshWrapper, viewModel.filter)
        }
    }

    override fun onStop() {
        super.onStop()
        // Saving in onStop keeps the filter the user picked across the fragment being stopped and
        // recreated.
        viewModel.saveFilter()
    }

    private val adapterListener = object : NearbyPeopleAdapter.Listener {

        override fun onSayHelloClick(item: NearbyPeople, clickView: View) {
            // Without an activity nothing is sent and no event is logged.
            if (activity == null)
                return
            val uid = item.data.user.uid
            fetchRandomGreeting(uid)
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "hello_peoplenearby_send")
        }

        override fun onMomentClick(item: RenderFeeds, clickView: View) {
            EventAgentWrapper.onEvent(activity, "click_peoplenearby",
                    "otherid", item.feed.authorId,
                    "status", "3")
            val feed = item.feed
            // Only video and image feeds open a viewer; any other feed type just logs the click.
            when (feed) {
                is VideoFeed -> {
                    VideoUtil.jumpToVideo(clickView.context, feed.relateid)
                }
                is ImageFeed -> {
                    val urls = feed.images.map { it.image }
                    // Every image gets the same rectangle, the tapped view's bounds on screen: a
                    // view at (40, 300) of size 200x150 gives Rect(40, 300, 240, 450).
                    val rects = feed.images.map {
                        Rect().apply {
                            val location = IntArray(2)
                            clickView.getLocationOnScreen(location)
                            set(location[0], location[1], location[0] + clickView.width, location[1] + clickView.height)
                        }
                    }
                    // item.position is passed with the URL and rectangle lists to
                    // PhotoBrowseInfo.create.
                    val info = PhotoBrowseInfo.create(urls, rects, item.position)
                    PhotoBrowseDialog.show(activity, feed, info, object : PhotoBrowseView.LoadingBitmapCallback {
                        // No preloaded bitmap is given for any position.
                        override fun loadBitmap(position: Int): Bitmap? {
                            return null
                        }
                    })
                }
            }
        }

        override fun onPeopleClick(item: NearbyPeople, clickView: View) {
            val liveId = item.data.liveid
            // A liveid of 0 means not live: the click logs status 1 and opens the profile; any
            // other value logs status 0 and opens that live room, with the id passed as a string.
            val isLiving = liveId != 0
            EventAgentWrapper.onEvent(activity, "click_peoplenearby",
                    "otherid", item.data.user.uid,
                    "status", if (isLiving) "0" else "1")
            val uid = item.data.user.uid
            if (liveId != 0) {
                ActivityJumpCenter.jumpToLive(clickView.context, uid, liveId.toString(), Events.VideoFrom.EXPLORE_LOCAL_NEARBY.toString())
            } else {
                ActivityJumpUtils.jumpPersonal(clickView.context, uid)
            }
        }

        override fun onRequestLocationPermission(item: CityIconManager.CityIconBean?, open: Boolean) {
            // Both steps run on the UI thread: the change is posted on the event bus, and the view
            // model is told permission is now granted, which through the permission observer
            // removes the permission row and refreshes the list.
            ThreadUtils.postOnUiThread(Runnable {
                EventBusManager.getInstance().getEventBus().post(
                    CityIconManager.RequestLocationPermissionChange(item, open)
                )
                viewModel.onPermissionChanged(true)
            })
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(): NearbyPeopleFragment {
            return NearbyPeopleFragment()
        }
    }

}
