/*
 * Use case that clears every expired group through DeleteAllExpireService and reduces the reply to
 * a DeleteResult.
 */
package com.bralefen.fansgroup.joined.usecase

import com.bralefen.fansgroup.joined.service.DeleteAllExpireService
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class DeleteAllExpireGroupsUseCase(private val service: DeleteAllExpireService) :
        UseCase<DeleteResult, DeleteParams>() {

    override fun run(params: DeleteParams, onResult: (Either<Failure, DeleteResult>) -> Unit) {
        // The incoming DeleteParams are ignored, and a new empty service Params is sent each time.
        service.run(DeleteAllExpireService.Params()) {
            // Only the success value is reshaped, keeping just the toast, and the Failure type is
            // left as it is.
            onResult(it.map {
                DeleteResult(it.toast)
            })
        }
    }
}
