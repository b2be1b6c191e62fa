package com.bralefen.kotlin

/**
 * Runs two use cases at once and answers both results together, once the later one is in.
 */
fun <R1 : Any, P1, R2 : Any, P2> combine(
        params1: P1, useCase1: UseCase<R1, P1>,
        params2: P2, useCase2: UseCase<R2, P2>,
        onResult: (Either<Failure, R1>, Either<Failure, R2>) -> Unit) {
    var first: Either<Failure, R1>? = null
    var second: Either<Failure, R2>? = null
    useCase1.execute(params1) {
        first = it
        second?.let { s -> onResult(it, s) }
    }
    useCase2.execute(params2) {
        second = it
        first?.let { f -> onResult(f, it) }
    }
}
