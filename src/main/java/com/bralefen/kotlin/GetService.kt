package com.bralefen.kotlin

/**
 * A server call taking P and answering R; the caller's transform turns the answer into its own
 * type.
 */
interface GetService<P, R> {
    fun <T> run(params: P, onResult: (Either<Failure, T>) -> Unit, transform: (R) -> T)
}
