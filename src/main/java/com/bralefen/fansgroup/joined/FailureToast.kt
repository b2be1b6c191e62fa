package com.bralefen.fansgroup.joined

import android.content.Context
import com.bralefen.kotlin.Failure
import com.bralefen.utils.ToastUtils

/** Tells the user why a fans-group request failed: the server's message, else a plain line. */
fun showFailureToast(failure: Failure, context: Context) {
    ToastUtils.showToast(context, (failure as? Failure.MsgFailure)?.msg ?: "网络异常，请稍后重试", false)
}
