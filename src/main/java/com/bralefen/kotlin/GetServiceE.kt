package com.bralefen.kotlin

/**
 * A service call that reports exactly one result, a failure or a value.
 */
interface GetServiceE<P, R> {
    fun run(params: P, onResult: (Either<Failure, R>) -> Unit)
}
