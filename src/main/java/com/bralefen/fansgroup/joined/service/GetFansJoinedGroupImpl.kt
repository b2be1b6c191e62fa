/*
 * Adapts the callback-based joined-club list request on the FansGroupManagerV2 singleton to the
 * GetServiceE interface. The uid and offset from the params are passed through as they are. The
 * listener's outcomes are narrowed to a single Either: any failure, and any null response body,
 * become a generic ServerError.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.fansgroup.FansGroupManagerV2
import com.bralefen.fansgroup.beanv2.MyJoinedClubListData
import com.bralefen.fansgroup.joined.usecase.GetJoinedFansGroupParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener

object GetFansJoinedGroupImpl : GetServiceE<GetJoinedFansGroupParams, MyJoinedClubListData> {
    override fun run(params: GetJoinedFansGroupParams, onResult: (Either<Failure, MyJoinedClubListData>) -> Unit) {
        FansGroupManagerV2.getInstance().getMyJoinedClubList(params.uid, params.offset, object : ModelRequestListener<MyJoinedClubListData> {
            override fun onFailure(error: HttpError?, code: Int, message: String?, data: MyJoinedClubListData?) {
                // The error, code and message are dropped, so callers cannot tell one failure from
                // another.
                onResult(Either.Left(Failure.ServerError()))
            }

            // The async callback does nothing, so onResult is called only from onFailure or
            // onResponse.
            override fun onAsyncResponse(data: MyJoinedClubListData?) {}

            override fun onResponse(data: MyJoinedClubListData?) {
                // A null body counts as a failure, so Right always holds data.
                onResult(if (data != null) Either.Right(data) else Either.Left(Failure.ServerError()))
            }
        })
    }

}
