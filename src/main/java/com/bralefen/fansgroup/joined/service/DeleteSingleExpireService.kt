/*
 * Declares the contract for deleting one expired entry by anchor and paging offset, returning a
 * toast, whether expired entries remain, and an offset.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny

interface DeleteSingleExpireService : GetServiceE<DeleteSingleExpireService.Params, DeleteSingleExpireService.Result> {
    data class Params(
            private val anchorId: String,
            private val offset: Int) : ParamsAny() {
        /**
         * The constructor values are written into the inherited params under the request's field
         * names.
         */
        init {
            params.put("anchor_uid", anchorId)
            // a negative offset is left out of the request
            if(offset >= 0){
                params.put("offset", offset)
            }
        }
    }

    @Suppress("PropertyName")
    data class Result(val toast: String,
                      val hasExpired: Boolean,
                      val offset: Int) {
        /**
         * Prints the response field name is_have_expired instead of the property name.
         */
        override fun toString(): String {
            return "Result(toast=$toast, is_have_expired=$hasExpired, offset=$offset)"
        }
    }
}
