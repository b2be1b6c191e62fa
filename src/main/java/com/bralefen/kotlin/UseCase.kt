package com.bralefen.kotlin

/**
 * One thing the app does with the server: runs with Params and answers Type or a Failure.
 */
abstract class UseCase<out Type, in Params> where Type : Any {
    abstract fun run(params: Params, onResult: (Either<Failure, Type>) -> Unit)
}
