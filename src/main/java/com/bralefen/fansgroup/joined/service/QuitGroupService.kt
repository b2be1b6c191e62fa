package com.bralefen.fansgroup.joined.service

import com.bralefen.kotlin.ParamsAny

/**
 * Leaving an anchor's fans group.
 */
interface QuitGroupService {
    /**
     * The anchor id is sent as "anchor_uid"; the offset only when it is zero or more.
     */
    data class Params(private val anchorId: String, private val offset: Int) : ParamsAny() {
        init {
            params["anchor_uid"] = anchorId
            if (offset >= 0) {
                params["offset"] = offset
            }
        }
    }

    data class Result(val toast: String, val offset: Int) {
        fun getMessage(): String = toast
    }
}
