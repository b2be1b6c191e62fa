/*
 * Implements the single-delete contract against one endpoint, reading three response fields with
 * fallbacks.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.network.PaymentService

object DeleteSingleExpireServiceImpl : PaymentService<DeleteSingleExpireService.Result, DeleteSingleExpireService.Params>(
        "/Club/deleteSelf?f=android_new",
        {
            DeleteSingleExpireService.Result(
                    it.optString("toast", ""),
                    it.optBoolean("is_have_expired", true),
                    it.optInt("offset",-1)
            )
        }
), DeleteSingleExpireService
