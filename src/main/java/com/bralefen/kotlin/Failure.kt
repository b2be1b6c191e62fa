package com.bralefen.kotlin

/**
 * Why a request gave no value; features add their own kinds by extending it.
 */
abstract class Failure {
    class ServerError : Failure()
    /** The request could not reach the server. */
    class NoNetWorkFailure : Failure()
    data class MsgFailure(val msg: String) : Failure()
    data class JsonParseError(val msg: String) : Failure()
    data class FailureWrapper(val error: String, val errno: String, val msg: String, val detail: String) : Failure()
}
