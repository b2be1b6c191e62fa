package com.bralefen.bean.comment

import com.bralefen.kotlin.Failure

/**
 * A server answer with an errno other than 0, and its message.
 */
data class ErrorFailure(val code: Int, val message: String?) : Failure()
