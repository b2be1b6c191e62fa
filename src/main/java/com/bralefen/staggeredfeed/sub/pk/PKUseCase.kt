/*
 * Two requests for the PK feed. PKUseCase sends a GET to the PK feed URL and parses each entry of
 * data.feeds into a PKFeedItem. PKCardUseCase sends a GET to the cards URL with the source as its
 * tag and parses the cards with Gson. Both report through onResult. A failed PK request keeps a
 * non-empty server message, and a failed card request gives a plain ServerError.
 */
package com.bralefen.staggeredfeed.sub.pk

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/** A page of PKs: by keyword (none: all), from the offset of the last page (none: the first). */
data class PKUseCaseParams(val keyword: String?, val offset: String? = null)

/**
 * PKUseCase fills feeds with a list, which may be empty. A missing offset arrives as an empty
 * string.
 */
class PKFeedResult(val offset: String, val more: Boolean, val feeds: List<PKFeedItem>?)

data class PKCardUseCaseParams(val source: String?)

class PKCardResult(val cards: List<CardInfo>?)

/**
 * A null array gives an empty list. optString turns a non-string entry into its string form and a
 * missing one into an empty string.
 */
private fun <T> strings(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.optString(it) }

/**
 * Asks the server for a page of the PKs on now.
 */
class PKUseCase : UseCase<PKFeedResult, PKUseCaseParams>() {
    override fun execute(params: PKUseCaseParams, onResult: (Either<Failure, PKFeedResult>) -> Unit) {
        val request = JsonRequest(HttpConstant.FEED.pkFeedUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                // The elvis return reports the parse failure and ends onSuccess, so no success
                // result follows it.
                val data = json.optJSONObject("data") ?: return onResult(Either.Left(Failure.JsonParseError("no data key")))
                val array = data.optJSONArray("feeds")
                // getJSONObject throws JSONException for an entry that is not an object; missing
                // fields become empty strings, 0 or empty lists.
                val feeds = (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }.map {
                    PKFeedItem(it.optString("pk_id"), it.optInt("type"), it.optString("title"),
                            strings<String>(it.optJSONArray("uids")), strings<String>(it.optJSONArray("relateids")))
                }
                onResult(Either.Right(PKFeedResult(data.optString("offset"), data.optBoolean("more"), feeds)))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) =
                    onResult(Either.Left(if (msg.isNullOrEmpty()) Failure.ServerError() else Failure.MsgFailure(msg)))
        })
        // A null keyword or offset leaves that parameter out of the request.
        params.keyword?.let { request.addGetParameter("keyword", it) }
        params.offset?.let { request.addGetParameter("offset", it) }
        HttpClient.addRequest(request)
    }
}

/**
 * Asks the server for the banner cards of the PK feed's source.
 */
class PKCardUseCase : UseCase<PKCardResult, PKCardUseCaseParams>() {
    override fun execute(params: PKCardUseCaseParams, onResult: (Either<Failure, PKCardResult>) -> Unit) {
        val request = JsonRequest(HttpConstant.HOME.cardsUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                val array = json.optJSONObject("data")?.optJSONArray("cards")
                val gson = Gson()
                onResult(Either.Right(PKCardResult((0 until (array?.length() ?: 0)).map { gson.fromJson(array!!.getJSONObject(it).toString(), CardInfo::class.java) })))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) = onResult(Either.Left(Failure.ServerError()))
        })
        // A null source is sent as an empty tag instead of being left out, unlike the parameters
        // in PKUseCase.
        request.addGetParameter("tag", params.source ?: "")
        HttpClient.addRequest(request)
    }
}
