/*
 * Implements that contract as a PaymentService bound to one endpoint path, building the Result
 * from the response.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.network.PaymentService

object DeleteAllExpireServiceImpl : PaymentService<DeleteAllExpireService.Result,DeleteAllExpireService.Params>(
        "/Club/removeAll?f=android_new",
        {
            DeleteAllExpireService.Result(
                    it.optString("toast", "")
            )
        }
),DeleteAllExpireService
