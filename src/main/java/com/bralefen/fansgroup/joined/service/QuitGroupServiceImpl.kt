/*
 * Implements quit-group over one endpoint path, mapping the toast (empty when missing) and offset
 * (-1 when missing) into QuitGroupService.Result.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.PaymentService

object QuitGroupServiceImpl : PaymentService<QuitGroupService.Result, QuitGroupService.Params>(
        "/Club/removeSelf?f=android_new",
        {
            QuitGroupService.Result(
                    it.optString("toast", ""),
                    it.optInt("offset",-1)
            )
        }
), GetServiceE<QuitGroupService.Params, QuitGroupService.Result>
