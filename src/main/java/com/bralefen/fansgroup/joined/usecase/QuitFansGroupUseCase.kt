/*
 * Leaves a fans group by turning QuitFansGroupParams into QuitGroupService's request and passing
 * the service's reply through unchanged.
 */
package com.bralefen.fansgroup.joined.usecase

import com.bralefen.fansgroup.joined.service.QuitGroupService
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.UseCase

class QuitFansGroupUseCase(private val service: GetServiceE<QuitGroupService.Params, QuitGroupService.Result>) :
    UseCase<QuitGroupService.Result, QuitFansGroupParams>() {

    override fun run(params: QuitFansGroupParams, onResult: (Either<Failure, QuitGroupService.Result>) -> Unit) {
        // The default offset of -1 stays out of the request, because the service params add an
        // offset only when it is zero or more.
        service.run(QuitGroupService.Params(params.clubID, params.offset), onResult)
    }
}
