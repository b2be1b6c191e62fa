/*
 * Fetches one page of a fans group's members for the given anchor, offset and count, and reports
 * the outcome once through onResult as an Either. A parsed list goes through the caller's
 * transform before being wrapped as Right.
 */
package com.bralefen.fansgroup.member.service

import com.bralefen.fansgroup.FansGroupManagerV2
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.member.GetMemberServiceParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

class GetMemberServiceImpl: GetService<GetMemberServiceParams, FansMemberListBean> {

    override fun <T> run(params: GetMemberServiceParams, onResult: (Either<out Failure, T>) -> Unit, transform: (FansMemberListBean) -> T) {
        FansGroupManagerV2.getInstance().getMemberList(params.anchorUid, params.offset, params.count, object : JsonRequestListener{
            override fun onSuccess(json: JSONObject?) {
                // A null parse result is reported as a server error, so callers never receive a
                // Right built from a null list.
                with(parseFansMemberList(json)) {
                    onResult(
                        if(this == null) Either.Left(Failure.ServerError())
                        else Either.Right(transform(this))
                    )
                }
            }

            override fun onError(error: HttpError?, errno: Int, errmsg: String?, json: JSONObject?) {
                // Every HTTP failure maps to the same ServerError; errno, errmsg and any error
                // JSON are dropped.
                onResult(Either.Left(Failure.ServerError()))
            }
        })
    }
}
