/*
 * Requests the top three fan club members for an anchor and turns the reply's data array into
 * MemberInfo objects. Run hands the URL, the Params carrying anchor_uid, the parser and the
 * callback to HttpGetHelper.requestSecurityPure.
 */
package com.bralefen.fansgroup.member.service

import com.engine.utils.JSONUtils
import com.bralefen.fansgroup.beanv2.MemberInfo
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import org.json.JSONObject

object GetTop3MemberServiceImpl :
    GetServiceE<GetTop3MemberServiceImpl.Params, List<MemberInfo>> {
    override fun run(
        params: Params,
        onResult: (Either<Failure, List<MemberInfo>>) -> Unit
    ) {
        HttpGetHelper.requestSecurityPure(
            "https://${HttpConstant.paymentHost}/Club/getTop3?f=android_new",
            params,
            ::parseMembers,
            onResult
        )
    }

    /**
     * A missing data array and a null parse result both yield an empty list, so this never returns
     * null.
     */
    private fun parseMembers(jsonObject: JSONObject): List<MemberInfo> {
        val array = jsonObject.optJSONArray("data")
        return if (array != null) {
            JSONUtils.parseList(
                Array<MemberInfo>::class.java,
                array.toString()
            ) ?: emptyList()
        } else {
            emptyList()
        }
    }


    /**
     * The uid is written into the inherited params map at construction, so it is sent under the
     * key anchor_uid.
     */
    data class Params(private val anchor_uid: String) : ParamsAny() {
        init {
            params["anchor_uid"] = anchor_uid
        }
    }
}
