/*
 * Fetches the cover list from the live host over HTTP and hands the caller the raw JSON array
 * text, after passing it through the caller's transform. Run builds a JsonRequest and queues it
 * with HttpClient. The listener turns transport errors into a FailureWrapper, and turns a null
 * response or one without data.list into ServerError. Every callback branch calls onResult once.
 */
package com.bralefen.cover

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONArray
import org.json.JSONObject

object GetCoverService : GetService<Unit, String> {

    private val coverListUrl = "https://${HttpConstant.liveHost}/cover/list"

    /**
     * Returns as soon as the request is queued, and the outcome arrives later through onResult;
     * transform runs only on success.
     */
    override fun <T> run(params: Unit, onResult: (Either<Failure, T>) -> Unit, transform: (String) -> T) {
        val request = JsonRequest(coverListUrl, object : JsonRequestListener {
            override fun onError(e: HttpError?, errno: Int, error: String?, detail: JSONObject?) {
                // Null parts become empty strings so FailureWrapper always gets four non-null
                // strings; errno is passed as text.
                onResult(
                    Either.Left(
                        Failure.FailureWrapper(
                            e?.toString() ?: "",
                            errno.toString(),
                            error ?: "",
                            detail?.toString() ?: ""
                        )
                    )
                )
            }

            override fun onSuccess(response: JSONObject?) {
                if (response == null) {
                    onResult(Either.Left(Failure.ServerError()))
                } else {
                    var list: String

                    val data: JSONObject? = response.optJSONObject("data")
                    if (data == null) {
                        onResult(Either.Left(Failure.ServerError()))
                    } else {
                        val _list: JSONArray? = data.optJSONArray("list")
                        if (_list == null) {
                            onResult(Either.Left(Failure.ServerError()))
                        } else {
                            // The array is serialised back to text, such as [{"id":1}], so parsing
                            // is left to the transform or caller.
                            list = _list.toString()

                            onResult(Either.Right(transform(list)))
                        }
                    }
                }
            }
        })
        HttpClient.addRequest(request)
    }
}
