/*
 * Lists the lives near the viewer in a three-column grid, filtered by the gender passed in at
 * start, and pages through them as the list scrolls. RecyclerListViewWrapper drives loading:
 * autoRefresh and pull-to-refresh go through onRefresh, which asks from offset "0", and scrolling
 * to the end goes through onLoadMore, which asks from the offset the last reply saved. load sends
 * the request and hands the parsed lives, the success flag and the "more" flag to the callback. A
 * tap passes the whole loaded list to WatchesPagerManager before it opens the room, so the viewer
 * can swipe through it.
 */
package com.bralefen.main.nearby

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.lite.R
import com.bralefen.live.WatchesPagerManager
import com.bralefen.live.guesslike.LiveGuessLikeAdapter
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.RecyclerListViewWrapper.RefreshCallback
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.views.TopBarView
import com.google.gson.Gson
import org.json.JSONObject

/**
 * All the lives on near the viewer, three a row, of the anchors of one gender (0 all, 1 men,
 * 2 women), paged as the list scrolls; a tap opens the room with the list to swipe through.
 */
class NearbyLiveFeedsActivity : BaseFragmentActivity(), LiveGuessLikeAdapter.Listener, LiveGuessLikeAdapter.ViewAppearListener {
    private lateinit var adapter: LiveGuessLikeAdapter
    private var gender = 0
    /**
     * The paging cursor the server returned; every successful reply overwrites it, including a
     * refresh.
     */
    private var offset = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hd)
        gender = intent.getIntExtra("gender", 0)
        val topBar = findViewById<TopBarView>(R.id.tw)
        topBar.titleView.text = "附近的直播"
        topBar.backButton.setOnClickListener { finish() }
        val list = RecyclerListViewWrapper<List<LiveFeed>, List<LiveFeed>>(this)
        findViewById<FrameLayout>(R.id.tu).addView(list)
        adapter = LiveGuessLikeAdapter(list, this, this, this)
        // Three columns; the loader's two methods are what the wrapper calls to refresh and to
        // load more.
        list.setup(GridLayoutManager(this, 3), adapter, loader, null)
        list.autoRefresh()
    }

    private val loader = object : RecyclerListViewWrapper.RefreshListener<List<LiveFeed>, List<LiveFeed>> {
        override fun onRefresh(callback: RefreshCallback<List<LiveFeed>, List<LiveFeed>>, isAutoRefresh: Boolean) {
            // A refresh always starts from "0", whatever offset holds.
            load("0") { lives, ok, more -> callback.onHeadRefresh(lives, ok, more) }
        }

        override fun onLoadMore(callback: RefreshCallback<List<LiveFeed>, List<LiveFeed>>) {
            // Continues from the offset saved by the last successful reply.
            load(offset) { lives, ok, more -> callback.onFooterRefresh(lives, ok, more) }
        }
    }

    private fun load(from: String, done: (List<LiveFeed>, Boolean, Boolean) -> Unit) {
        val request = JsonRequest(HttpConstant.Nearby.liveUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                val data = json.optJSONObject("data") ?: JSONObject()
                val feeds = data.optJSONArray("feeds")
                val gson = Gson()
                // Each element is turned back into a string and parsed by Gson into a LiveFeed; a
                // missing "feeds" array gives the range 0 until 0, so no element is read and the
                // list is empty.
                val lives = (0 until (feeds?.length() ?: 0)).map { gson.fromJson(feeds!!.getJSONObject(it).toString(), LiveFeed::class.java) }
                // When the reply has no offset, the one just sent is kept, so the next load-more
                // asks for the same page again.
                offset = data.optString("offset", from)
                done(lives, true, data.optBoolean("more"))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                // A failure reports no lives, not ok and no more pages, and offset keeps its
                // value.
                done(emptyList(), false, false)
            }
        })
        request.addGetParameter("gender", gender.toString())
        request.addGetParameter("offset", from)
        HttpClient.addRequest(request)
    }

    override fun onItemClick(v: View, position: Int, feed: LiveFeed) {
        // The adapter's whole current list is stored under the key the watch intent names, so the
        // room can page through it from the tapped position.
        WatchesPagerManager.getInstance().putFeeds("nearby_live", adapter.getData())
        startActivity(ActivityJumpUtils.createWatchIntent(this, feed, "nearby_live", position, "nearby_live", -1))
    }

    override fun onItemViewClick(v: View, position: Int) {
        // Looks the feed up by position in the adapter's data.
        onItemClick(v, position, adapter.getData()[position])
    }

    override fun onViewAttached(position: Int) {
    }

    override fun onViewDetached(position: Int) {
    }

    companion object {
        @JvmStatic
        fun start(context: Context, gender: Int) {
            context.startActivity(Intent(context, NearbyLiveFeedsActivity::class.java).putExtra("gender", gender))
        }
    }
}
