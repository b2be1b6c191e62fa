/*
 * Fetches one page of nearby people and turns the JSON into entities. execute sends offset only
 * when one is given, so the first page goes without it, along with gender and status. The reply is
 * parsed into people with their feeds, and people already shown are dropped. The result reaches
 * onResult as Right; a reply without data or a failed request reaches it as Left.
 */
package com.bralefen.main.nearby.people

import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.google.gson.Gson
import org.json.JSONObject

/** What the server is asked: the page after offset (none for the first), gender (0 all, 1 men, 2 women), status (1 online only). */
data class GetNearbyPeopleServiceParams(val offset: String? = null, val gender: Int, val status: Int)

/** A page of nearby people; the people shown already are left out of it. */
data class GetNearbyPeopleParams(val service: GetNearbyPeopleServiceParams, val shown: List<NearbyPeopleEntity>)

/**
 * Asks the server for the people near the viewer, each with whether they live now and their
 * latest feeds.
 */
class GetNearbyPeopleUseCase : UseCase<NearbyPeopleListEntity, GetNearbyPeopleParams>() {
    /**
     * One Gson parses every user and feed this use case reads.
     */
    private val gson = Gson()

    override fun execute(params: GetNearbyPeopleParams, onResult: (Either<Failure, NearbyPeopleListEntity>) -> Unit) {
        val request = JsonRequest(HttpConstant.Nearby.getPeopleUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                val data = json.optJSONObject("data") ?: return onResult(Either.Left(Failure.JsonParseError("no data key")))
                // Drops people already on screen by uid: with A shown and a page of A and B, only
                // B comes back. more and offset still come from the server, so a page may shrink
                // or be empty while more remain.
                val shown = params.shown.map { it.user.uid }.toSet()
                val array = data.optJSONArray("list")
                val people = (0 until (array?.length() ?: 0)).map { toEntity(array!!.getJSONObject(it)) }.filter { it.user.uid !in shown }
                onResult(Either.Right(NearbyPeopleListEntity(people, data.optBoolean("more"), data.optString("offset"))))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                onResult(Either.Left(when {
                    // An error with errno zero or less counts as no network; otherwise an empty
                    // message becomes a server error and any other message is passed on as is.
                    error != null && errno <= 0 -> Failure.NoNetWorkFailure()
                    msg.isNullOrEmpty() -> Failure.ServerError()
                    else -> Failure.MsgFailure(msg)
                }))
            }
        })
        params.service.offset?.let { request.addGetParameter("offset", it) }
        request.addGetParameter("gender", params.service.gender.toString())
        request.addGetParameter("status", params.service.status.toString())
        HttpClient.addRequest(request)
    }

    private fun toEntity(json: JSONObject): NearbyPeopleEntity {
        val feeds = json.optJSONArray("feeds")
        return NearbyPeopleEntity(
                gson.fromJson(json.optJSONObject("user").toString(), AuchorBean::class.java),
                json.optInt("liveid"),
                json.optString("distance"),
                json.optString("online_text"),
                json.optInt("online_status"),
                (0 until (feeds?.length() ?: 0)).map { feeds!!.getJSONObject(it) }.map {
                    // The feed's type picks the class Gson fills: 3 an image feed, 4 a video feed,
                    // anything else a plain focus feed.
                    gson.fromJson(it.toString(), when (it.optInt("type")) {
                        3 -> ImageFeed::class.java
                        4 -> VideoFeed::class.java
                        else -> BaseFocusFeed::class.java
                    })
                })
    }
}
