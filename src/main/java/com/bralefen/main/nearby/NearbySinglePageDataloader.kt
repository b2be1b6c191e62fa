/*
 * Loads the nearby tab with chained requests: a refresh asks for the live list and, only once that
 * answers, for the first page of dynamics. The head gets both together, or a failure if either
 * request fails. A further page asks for the dynamics after the saved offset and goes to the
 * footer. Each request reads gender as it is built, so setGender must come before the load it
 * should filter.
 */
package com.bralefen.main.nearby

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.RecyclerListViewWrapper.RefreshCallback
import com.bralefen.main.feed.RecyclerListViewWrapper.RefreshListener
import com.bralefen.main.focus.ExploreFocusDataLoader
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Pages the nearby tab for one gender: a refresh brings the lives on near the viewer (the first
 * six show in the grid) and the first dynamics, a further page the next dynamics.
 */
class NearbySinglePageDataloader(private val context: Context) : RefreshListener<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap> {
    private var gender = 0
    /**
     * The cursor from the last good page of dynamics, null until a refresh succeeds; a failed page
     * leaves it unchanged, so the next load asks for the same page again.
     */
    private var offset: String? = null
    private var lives: List<LiveFeed> = emptyList()

    fun setGender(gender: Int) {
        this.gender = gender
    }

    /** The lives of the last refresh. */
    fun getFeedList(): List<BaseFeed> = lives

    fun getOffset(): String? = offset

    override fun onRefresh(callback: RefreshCallback<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap>, isAutoRefresh: Boolean) {
        get(HttpConstant.Nearby.liveUrl, "0") { liveData ->
            if (liveData == null) {
                callback.onHeadRefresh(null, false, false)
                return@get
            }
            val gson = Gson()
            val array = liveData.optJSONArray("feeds")
            // Keeps at most the first six lives: nine give six, four give four, and a missing
            // array gives none, so array!! runs only when the array exists.
            val lives = (0 until minOf(6, array?.length() ?: 0)).map { gson.fromJson(array!!.getJSONObject(it).toString(), LiveFeed::class.java) }
            get(HttpConstant.Nearby.feedUrl, "0") { data ->
                if (data == null) {
                    callback.onHeadRefresh(null, false, false)
                } else {
                    // Saved only once the dynamics also answer, so a refresh that fails halfway
                    // keeps the previous refresh's lives.
                    this.lives = lives
                    offset = data.optString("offset")
                    callback.onHeadRefresh(NearbySinglePageHeadFeedsWrap(lives, parse(data)), true, data.optBoolean("more"))
                }
            }
        }
    }

    override fun onLoadMore(callback: RefreshCallback<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap>) {
        get(HttpConstant.Nearby.feedUrl, offset ?: "0") { data ->
            if (data == null) {
                callback.onFooterRefresh(null, false, true)
            } else {
                offset = data.optString("offset")
                callback.onFooterRefresh(NearbySinglePageFootFeedsWrap(parse(data)), true, data.optBoolean("more"))
            }
        }
    }

    private fun parse(data: JSONObject): List<BaseFeed> {
        val array = data.optJSONArray("feeds")
        // Entries that ExploreFocusDataLoader.parseFeed turns into null are dropped, so a page may
        // hold fewer feeds than the server sent.
        return (0 until (array?.length() ?: 0)).mapNotNull { ExploreFocusDataLoader.parseFeed(array!!.optJSONObject(it)) }
    }

    private fun get(url: String, from: String, done: (JSONObject?) -> Unit) {
        val request = JsonRequest(url, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                // A success without a data object still counts as a success: the empty object
                // gives no feeds, an empty offset and no more pages.
                done(json.optJSONObject("data") ?: JSONObject())
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                done(null)
            }
        })
        request.addGetParameter("gender", gender.toString())
        request.addGetParameter("offset", from)
        HttpClient.addRequest(request)
    }
}
