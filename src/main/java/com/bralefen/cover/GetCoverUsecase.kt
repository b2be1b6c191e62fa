/*
 * Adapts a GetService that yields a String to the UseCase contract, passing the list text through
 * unchanged with an identity transform.
 */
package com.bralefen.cover

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class GetCoverUsecase constructor(
    private val service: GetService<Unit, String>
) : UseCase<String, Unit>() {

    override fun run(params: Unit, onResult: (Either<Failure, String>) -> Unit) {
        service.run(Unit, onResult) { it }
    }
}
