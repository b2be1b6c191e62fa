package com.bralefen.network

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import org.json.JSONObject

/**
 * A call to the payment host: the params go as a security post to path, and the parser reads the
 * reply's "data".
 */
abstract class PaymentService<R, P : ParamsAny>(
    private val path: String,
    private val parser: (JSONObject) -> R
) : GetServiceE<P, R> {

    override fun run(params: P, onResult: (Either<Failure, R>) -> Unit) {
        HttpGetHelper.requestSecurityX(
            "https://${HttpConstant.paymentHost}$path",
            params,
            parser,
            onResult,
            HttpGetHelper::defaultFailureFun,
            true
        )
    }
}
