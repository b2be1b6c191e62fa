package com.bralefen.kotlin

/**
 * One thing the app does with the server: runs with Params and answers Type or a Failure.
 * Subclasses write run or execute; each hands on to the other.
 */
abstract class UseCase<out Type, in Params> where Type : Any {
    open fun run(params: Params, onResult: (Either<Failure, Type>) -> Unit) {}

    open fun execute(param: Params, onResult: (Either<Failure, Type>) -> Unit) = run(param, onResult)

    operator fun invoke(params: Params, onResult: (Either<Failure, Type>) -> Unit) = execute(params, onResult)
}
