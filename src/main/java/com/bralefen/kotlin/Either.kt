package com.bralefen.kotlin

/**
 * A result that is either a failure (Left) or a value (Right).
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()

    fun either(fnL: (L) -> Unit, fnR: (R) -> Unit) = fold(fnL, fnR)

    /** fold for callers whose functions answer a value (Java's Function1<..., Object>). */
    fun foldValue(fnL: (L) -> Any?, fnR: (R) -> Any?): Any? =
        when (this) {
            is Left -> fnL(a)
            is Right -> fnR(b)
        }

    fun fold(ifLeft: (L) -> Unit, ifRight: (R) -> Unit) =
        when (this) {
            is Left -> ifLeft(a)
            is Right -> ifRight(b)
        }
}

/**
 * A Right's value turned by fn; a Left is handed on as it is.
 */
fun <L, R, T> Either<L, R>.map(fn: (R) -> T): Either<L, T> =
    when (this) {
        is Either.Left -> this
        is Either.Right -> Either.Right(fn(b))
    }
