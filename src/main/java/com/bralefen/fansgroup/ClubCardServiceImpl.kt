package com.bralefen.fansgroup

import com.bralefen.fansgroup.beanv2.ClubCardData
import com.bralefen.fansgroup.mygroup.GetPersonalFansGroupParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import com.engine.utils.JSONUtils

/** The card of an anchor's fans group, for the viewer uid. */
object ClubCardServiceImpl : GetService<GetPersonalFansGroupParams, ClubCardData> {
    override fun <T> run(params: GetPersonalFansGroupParams, onResult: (Either<Failure, T>) -> Unit, transform: (ClubCardData) -> T) {
        HttpGetHelper.requestSecurityPure(HttpConstant.Club.clubCardUrl, params, {
            JSONUtils.fromJson(ClubCardData::class.java, it.optJSONObject("data")?.toString() ?: "{}")
        }, { result: Either<Failure, ClubCardData?> ->
            result.fold({ onResult(Either.Left(it)) }, { card ->
                // an anchor with no group answers no club: the page shows its error
                onResult(if (card?.club == null) Either.Left(Failure.ServerError()) else Either.Right(transform(card)))
            })
        })
    }
}
