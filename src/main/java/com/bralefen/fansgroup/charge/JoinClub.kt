/*
 * Joins or renews a fans group by paying coins. JoinClubUseCase passes JoinClubParams to the
 * service it was built with. JoinClubServiceImpl sends club_id and anchor_uid to the join URL and
 * parses the reply into a JoinClubBean. RechargeSuccess and RechargeFailed wrap the two outcomes
 * for callers.
 */
package com.bralefen.fansgroup.charge

import com.engine.utils.JSONUtils
import com.bralefen.fansgroup.bean.JoinClubBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

/**
 * Joining, or renewing, the fans group of clubId with coins.
 */
data class JoinClubParams(val clubId: String, val anchorUid: String) : ParamsAny() {
    init {
        params["club_id"] = clubId
        params["anchor_uid"] = anchorUid
    }
}

class JoinClubServiceImpl : GetServiceE<JoinClubParams, JoinClubBean> {
    override fun run(params: JoinClubParams, onResult: (Either<Failure, JoinClubBean>) -> Unit) {
        // The whole reply is parsed, not a data field within it, and failures go through
        // HttpGetHelper's defaultFailureFun.
        HttpGetHelper.requestSecurityX(
            HttpConstant.Club.joinClubUrl,
            params,
            { JSONUtils.fromJson(JoinClubBean::class.java, it.toString()) },
            onResult,
            HttpGetHelper::defaultFailureFun,
            true
        )
    }
}

class JoinClubUseCase(private val service: GetServiceE<JoinClubParams, JoinClubBean>) : UseCase<JoinClubBean, JoinClubParams>() {
    override fun run(params: JoinClubParams, onResult: (Either<Failure, JoinClubBean>) -> Unit) {
        service.run(params, onResult)
    }
}

sealed class RechargeStatus
data class RechargeSuccess(val bean: JoinClubBean) : RechargeStatus()
data class RechargeFailed(val failure: Failure) : RechargeStatus()
