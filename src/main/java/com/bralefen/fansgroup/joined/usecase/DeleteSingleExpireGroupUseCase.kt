/*
 * Use case for deleting a single expired group. It converts its own Params into service Params,
 * runs DeleteSingleExpireService, and maps the reply into its own Result.
 */
package com.bralefen.fansgroup.joined.usecase

import com.bralefen.fansgroup.joined.service.DeleteSingleExpireService
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class DeleteSingleExpireGroupUseCase(
        private val service: DeleteSingleExpireService
) : UseCase<DeleteSingleExpireGroupUseCase.Result, DeleteSingleExpireGroupUseCase.Params>() {
    data class Params(val anchorId: String,
                      val offset: Int)

    /**
     * hasOtherExpire takes the service's hasExpired value, and offset may be -1 when the response
     * omitted it.
     */
    data class Result(val toast: String,
                      val hasOtherExpire: Boolean,
                      val offset: Int)

    /**
     * The offset is passed as it is, so a negative value means no offset field is sent.
     */
    private fun toServiceParams(params: Params): DeleteSingleExpireService.Params {
        return DeleteSingleExpireService.Params(params.anchorId, params.offset)
    }

    override fun run(params: Params, onResult: (Either<Failure, Result>) -> Unit) {
        service.run(toServiceParams(params)) {
            onResult(it.map {
                // The fields are carried over in order, and hasExpired is renamed to
                // hasOtherExpire.
                Result(it.toast, it.hasExpired, it.offset)
            })
        }
    }
}
