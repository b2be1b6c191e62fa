/*
 * Builds HTTP requests from a URL and a Params or ParamsAny map, queues them through
 * HttpClient.addRequest, and routes each outcome into one onResult callback: Either.Left carries a
 * Failure and Either.Right carries the parsed value. The model-based variants wrap onResult in a
 * listener from ModelRequestListenerHelper. They then configure a ModelAdapterRequestLite with
 * class info and a parser. The security variants build a SecurityPostJsonRequest with an inline
 * JsonRequestListener instead. In every path, parameters are attached after the request is
 * configured and before it is queued, and empty values (or values rejected by isValidParamValue)
 * are dropped.
 */
package com.bralefen.network

import com.bralefen.bean.feed.IParser
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.kotlin.ParamsAny
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelAdapterRequestLite
import com.bralefen.network.Request.OriginalRequest
import com.bralefen.network.Request.SecurityPostJsonRequest
import okhttp3.Response
import org.json.JSONObject

/**
 * 直接传入接口地址发起请求,值为空的参数不会被添加.
 */
object HttpGetHelper {

    /**
     * Ignores error, code and json, so only msg decides the result: a null or empty message
     * becomes ServerError, while "timeout" becomes MsgFailure("timeout").
     */
    fun defaultFailureFun(
        error: HttpError?,
        code: Int,
        msg: String?,
        json: JSONObject?
    ): Failure {
        return if (msg != null && msg.isNotEmpty()) Failure.MsgFailure(msg) else Failure.ServerError()
    }

    /**
     * Uses the same mapping as defaultFailureFun, but is generic over the payload type so it fits
     * the failureFun signature that requestE expects.
     */
    fun <T> defaultFailureFunLive(
        error: HttpError?,
        code: Int,
        msg: String?,
        json: T?
    ): Failure {
        return if (msg != null && msg.isNotEmpty()) Failure.MsgFailure(msg) else Failure.ServerError()
    }

    /**
     * Always sends parameters as GET query values. transForm converts the parser's O output into
     * the T that is handed to onResult.
     */
    fun <T, O, S> request(
        url: String,
        params: Params,
        parser: IParser<O>,
        onResult: (Either<Failure, T>) -> Unit,
        transForm: (O) -> T,
        classInfo: Class<S>  //必填
    ) =
        ModelRequestListenerHelper.getModelRequestListener(onResult, transForm).let {
            val request = ModelAdapterRequestLite(url, it)
            request.setClassInfo(classInfo)
            request.setParser(parser)
            // Only empty strings are skipped, so a key mapped to " " is still added.
            params.toMap().asSequence().filter {
                it.value.isNotEmpty()
            }.forEach {
                request.addGetParameter(it.key, it.value)
            }
            // The request is queued only after class info, parser and parameters are set.
            HttpClient.addRequest(request)
        }

    @Deprecated("use requestEx,正确处理了method")
    fun <O, S> requestE(
        url: String,
        params: Params,
        parser: (JSONObject) -> O,
        onResult: (Either<Failure, O>) -> Unit,
        classInfo: Class<S>,  //必填
        failureFun: (HttpError?, Int, String?, O?) -> Failure =
            ::defaultFailureFunLive,
        method: Int = 0
    ) =
        ModelRequestListenerHelper.getModelRequestListener(onResult, failureFun).let {
            // Unlike request, method is passed to the request constructor as well as used to
            // choose how parameters are attached.
            val request = ModelAdapterRequestLite(method, url, it)
            request.setClassInfo(classInfo)
            request.setParser(parser)
            params.toMap().asSequence().filter { it.value.isNotEmpty() }.forEach {
                val (key, value) = it
                //0 为 GET,1 为 POST,其他值不添加参数
                when (method) {
                    0 -> request.addGetParameter(key, value)
                    1 -> request.addPostParameter(key, value)
                }
            }
            HttpClient.addRequest(request)
        }

    /**
     * Places parameters differently from requestE: with method 2, requestEx adds every parameter
     * as a GET parameter, while requestE adds none.
     */
    fun <O, S> requestEx(
        url: String,
        params: Params,
        parser: (JSONObject) -> O,
        onResult: (Either<Failure, O>) -> Unit,
        classInfo: Class<S>,  //必填
        failureFun: (HttpError?, Int, String?, O?) -> Failure,
        //对于非法参数也不校验
        method: Int
    ) =
        ModelRequestListenerHelper.getModelRequestListener(onResult, failureFun).let {
            val request = ModelAdapterRequestLite(method, url, it)
            request.setClassInfo(classInfo)
            request.setParser(parser)
            params.toMap().asSequence().filter { it.value.isNotEmpty() }.forEach {
                val (key, value) = it
                // Only 1 selects POST parameters; 0 and every other value fall through to GET.
                when (method) {
                    1 -> request.addPostParameter(key, value)
                    else -> request.addGetParameter(key, value)
                }
            }
            HttpClient.addRequest(request)
        }

    /**
     * Delivers the raw okhttp Response without parsing, so no class info or parser is set.
     */
    fun requestOrigin(
        url: String,
        params: Params,
        onResult: (Either<Failure, Response>) -> Unit
    ) =
        OriginalRequest(
            url,
            ModelRequestListenerHelper.getModelRequestListener(onResult)
        ).let { request ->
            params.toMap().asSequence().filter { it.value.isNotEmpty() }.forEach {
                request.addGetParameter(it.key, it.value)
            }
            HttpClient.addRequest(request)
        }

    @Deprecated("use requestSecurityX,增加了checkData参数")
    fun <T> requestSecurity(
        url: String,
        params: ParamsAny,
        parser: (JSONObject) -> T,
        onResult: (Either<Failure, T>) -> Unit,
        failureFun: (HttpError?, Int, String?, JSONObject?) -> Failure
    ) =
        SecurityPostJsonRequest(
            url,
            object : JsonRequestListener {
                // Every error, whatever its code, goes through failureFun and reaches onResult as
                // Left.
                override fun onError(error: HttpError?, code: Int, msg: String?, json: JSONObject?) {
                    onResult(Either.Left(failureFun(error, code, msg, json)))
                }

                override fun onSuccess(json: JSONObject?) {
                    // A null response, or one without a "data" object, becomes JsonParseError("no
                    // data key"). Otherwise parser sees only the inner data object.
                    val either = json?.optJSONObject("data")?.let {
                        // Any exception thrown by parser is not caught here and propagates out of
                        // onSuccess.
                        Either.Right(parser(it))
                    } ?: Either.Left(Failure.JsonParseError("no data key"))
                    onResult(either)
                }
            }
        ).let { request ->
            params.toMap().asSequence().filter { isValidParamValue(it.value) }.forEach {
                // Values are filtered by isValidParamValue rather than by emptiness, and each one
                // is added as a security POST parameter.
                request.addSecurityPostParameter(it.key, it.value)
            }
            HttpClient.addRequest(request)
        }

    /**
     * Matches requestSecurity except that parser receives the whole response object and failureFun
     * defaults to defaultFailureFun.
     */
    fun <T> requestSecurityPure(
        url: String,
        params: ParamsAny,
        parser: (JSONObject) -> T,
        onResult: (Either<Failure, T>) -> Unit,
        failureFun: (HttpError?, Int, String?, JSONObject?) -> Failure =
            ::defaultFailureFun
    ) =
        SecurityPostJsonRequest(
            url,
            object : JsonRequestListener {
                override fun onError(error: HttpError?, code: Int, msg: String?, json: JSONObject?) {
                    onResult(Either.Left(failureFun(error, code, msg, json)))
                }

                override fun onSuccess(json: JSONObject?) {
                    // Only a null response produces Left here; any non-null object goes to parser
                    // as is.
                    val either = json?.let {
                        Either.Right(parser(json))
                    } ?: Either.Left(Failure.JsonParseError("no data key"))
                    onResult(either)
                }
            }
        ).let { request ->
            params.toMap().asSequence().filter { isValidParamValue(it.value) }.forEach {
                request.addSecurityPostParameter(it.key, it.value)
            }
            HttpClient.addRequest(request)
        }

    /**
     * checkData selects between the requestSecurity behavior (true) and the requestSecurityPure
     * behavior (false); here failureFun has no default.
     */
    fun <T> requestSecurityX(
        url: String,
        params: ParamsAny,
        parser: (JSONObject) -> T,
        onResult: (Either<Failure, T>) -> Unit,
        failureFun: (HttpError?, Int, String?, JSONObject?) -> Failure,
        //为 true 时只解析响应中的 data 对象
        checkData: Boolean
    ) =
        SecurityPostJsonRequest(
            url,
            object : JsonRequestListener {
                override fun onError(error: HttpError?, code: Int, msg: String?, json: JSONObject?) {
                    onResult(Either.Left(failureFun(error, code, msg, json)))
                }

                override fun onSuccess(json: JSONObject?) {
                    // Example: for {"data":{"id":1}}, true passes {"id":1} to parser and false
                    // passes the whole object; for {"code":0}, true yields JsonParseError.
                    val data = if (checkData) {
                        json?.optJSONObject("data")
                    } else {
                        json
                    }
                    val either = data?.let {
                        Either.Right(parser(it))
                    } ?: Either.Left(Failure.JsonParseError("no data key"))
                    onResult(either)
                }

            }
        ).let { request ->
            params.toMap().asSequence().filter { isValidParamValue(it.value) }.forEach {
                // Parameters are attached before queuing, the same order as in the other security
                // variants.
                request.addSecurityPostParameter(it.key, it.value)
            }
            HttpClient.addRequest(request)
        }

}
