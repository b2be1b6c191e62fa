/*
 * Fetches a channel's banner cards with a GET to the cards URL, sending the channel's tag, and
 * reports the outcome through onResult. Gson parses each entry of data.cards into a CardInfo. A
 * missing data object or cards array gives an empty Cards, not a failure. Any request error
 * becomes a plain ServerError, and the server's message is dropped.
 */
package com.bralefen.staggeredfeed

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
import org.json.JSONObject

/**
 * Asks the server for the banner cards of a channel, by its banner tag.
 */
class GetCardUseCase : UseCase<Cards, String>() {

    override fun execute(params: String, onResult: (Either<Failure, Cards>) -> Unit) {
        val request = JsonRequest(HttpConstant.HOME.cardsUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                val array = json.optJSONObject("data")?.optJSONArray("cards")
                val gson = Gson()
                // The range is empty when array is null, so the !! runs only when an array is
                // present.
                val cards = (0 until (array?.length() ?: 0)).map { gson.fromJson(array!!.getJSONObject(it).toString(), CardInfo::class.java) }
                onResult(Either.Right(Cards(cards)))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                onResult(Either.Left(Failure.ServerError()))
            }
        })
        request.addGetParameter("tag", params)
        HttpClient.addRequest(request)
    }
}
