/*
 * Adapts a ModelRequestListener to a Kotlin callback that takes an Either: a success arrives as
 * Right and a failure as Left of a Failure. The first factory maps the model through transForm,
 * the second lets the caller map failures, and the third uses the second for raw Responses with
 * the live default failure mapping. onAsyncResponse is ignored in every case, so onResult runs
 * only from onResponse or onFailure.
 */
package com.bralefen.network

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.Request.ModelRequestListener
import okhttp3.Response

/**
 * ModelRequestListeners that hand the result to a Kotlin callback as an Either.
 */
object ModelRequestListenerHelper {

    fun <O, T> getModelRequestListener(
        onResult: (Either<Failure, T>) -> Unit,
        transForm: (O) -> T
    ): ModelRequestListener<O> = object : ModelRequestListener<O> {
        override fun onAsyncResponse(response: O) {}

        override fun onResponse(response: O) {
            // If transForm throws, the exception propagates out of onResponse and does not become
            // a Left.
            onResult(Either.Right(transForm(response)))
        }

        override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: O) {
            // This builds the Failure from the error, errno, msg and response with
            // HttpGetHelper.defaultFailureFunLive.
            onResult(Either.Left(HttpGetHelper.defaultFailureFunLive(error, errno, msg, response)))
        }
    }

    fun <O> getModelRequestListener(
        onResult: (Either<Failure, O>) -> Unit,
        failureFun: (HttpError?, Int, String?, O?) -> Failure
    ): ModelRequestListener<O> = object : ModelRequestListener<O> {
        override fun onAsyncResponse(response: O) {}

        override fun onResponse(response: O) {
            onResult(Either.Right(response))
        }

        override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: O) {
            onResult(Either.Left(failureFun(error, errno, msg, response)))
        }
    }

    fun getModelRequestListener(onResult: (Either<Failure, Response>) -> Unit): ModelRequestListener<Response> =
        getModelRequestListener(onResult, HttpGetHelper::defaultFailureFunLive)
}

/**
 * A parameter is sent unless it is null or empty text.
 */
fun isValidParamValue(value: Any?): Boolean = value != null && !(value is CharSequence && value.isEmpty())
