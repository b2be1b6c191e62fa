/*
 * Declares the contract for clearing every expired entry at once: a request without fields whose
 * result carries only a toast message.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny

interface DeleteAllExpireService : GetServiceE<DeleteAllExpireService.Params,DeleteAllExpireService.Result> {
    class Params() : ParamsAny()

    data class Result(val toast: String)
}
