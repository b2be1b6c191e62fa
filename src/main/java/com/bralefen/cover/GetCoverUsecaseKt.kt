/*
 * Fetches the cover list and, on success, saves the raw text under cover_list before parsing it
 * into items for CoverMultiManager; failures are only logged.
 */
package com.bralefen.cover

import com.engine.logfile.LogManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog

fun requestNewCover() {
    GetCoverUsecase(GetCoverService).run(Unit, { either ->
        either.fold({
            LivingLog.debug("requestNewCover", "failure")
            LogManager.getInstance().addLog("requestNewCover", "requestNewCover failed $it")
        }, { cover_list ->
            PreferenceManagerLite.putString("cover_list", cover_list)
            CoverMultiManager().updateCovers(CoverMultiItem.parse(cover_list))
        })
    })
}
