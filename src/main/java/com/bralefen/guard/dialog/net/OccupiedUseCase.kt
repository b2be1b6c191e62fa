/*
 * Fetches the users occupying guard spots for one author and one uid, then reshapes the reply into
 * a flat list of typed rows for display. execute forwards the two constructor ids to
 * VirtualGuardNet.requestOccupiedUsers and reports back through onResult as an Either. Left covers
 * a missing id, a null body or a network failure, and Right carries the rebuilt OccupiedUserList.
 * On success each user gets a row type and an expiry on the device clock, and data.list is
 * refilled with header, placeholder and user rows typed by the companion constants.
 */
package com.bralefen.guard.dialog.net

import android.os.SystemClock
import android.text.TextUtils
import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.guard.model.OccupiedUserBean
import com.bralefen.guard.model.OccupiedUserList
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequestListener

class OccupiedUseCase(private val author: String?, private val uid: String?) : UseCase<OccupiedUserList, Any?>() {

    /**
     * params is never read; the request uses only the author and uid given to the constructor.
     */
    override fun execute(
        params: Any?,
        onResult: (Either<Failure, OccupiedUserList>) -> Unit
    ) {
        // If either id is null or empty, no request is sent and onResult receives a failure.
        if (!TextUtils.isEmpty(author) && !TextUtils.isEmpty(uid)) {
            VirtualGuardNet.requestOccupiedUsers(
                author,
                uid,
                object : ModelRequestListener<OccupiedUserList> {

                    // A null body counts as a server error. Otherwise the body is changed in place
                    // and the same object is passed to onResult.
                    override fun onAsyncResponse(data: OccupiedUserList?) {
                        if (data == null) {
                            onResult(Either.Left(Failure.ServerError()))
                        } else {
                            val current = data.currentAuthor
                            if (current != null) {
                                for (item in current) {
                                    item.type = userType
                                    // Moves the server expiry onto the elapsedRealtime clock by
                                    // measuring it against the server time in the same reply,
                                    // scaled by 1000 to match that millisecond clock. Example:
                                    // expireTime 500, time 440 and elapsedRealtime 20000 give 60 *
                                    // 1000 + 20000 = 80000.
                                    item.localExpireTime =
                                        (item.expireTime - data.time) * 1000 + SystemClock.elapsedRealtime()
                                }
                            }
                            // Users of other authors get the same type tag and expiry conversion
                            // as the current ones.
                            val other = data.otherAuthor
                            if (other != null) {
                                for (item in other) {
                                    item.type = userType
                                    item.localExpireTime =
                                        (item.expireTime - data.time) * 1000 + SystemClock.elapsedRealtime()
                                }
                            }
                            // Cleared first so the list holds only rows built from this reply.
                            data.list.clear()
                            data.list.add(
                                OccupiedUserBean(headerType).apply {
                                    nickname = "当前直播间远征"
                                }
                            )
                            // With both groups empty, one placeholder follows the first header.
                            // Otherwise the current users or their placeholder follow it, and a
                            // second header plus the other users come only when that group is
                            // non-empty. Example: no current users and two others give header,
                            // empty-current row, header, user, user.
                            if (data.currentAuthor.isNullOrEmpty() && data.otherAuthor.isNullOrEmpty()) {
                                data.list.add(
                                    OccupiedUserBean(emptyOtherType).apply {
                                        nickname = "暂无当前直播间远征"
                                    }
                                )
                            } else {
                                if (data.currentAuthor.isNullOrEmpty()) {
                                    data.list.add(
                                        OccupiedUserBean(emptyCurrentType).apply {
                                            nickname = "暂无当前直播间远征"
                                        }
                                    )
                                } else {
                                    // Non-null here because the isNullOrEmpty check above ruled
                                    // out null.
                                    data.list.addAll(data.currentAuthor!!)
                                }
                                if (!data.otherAuthor.isNullOrEmpty()) {
                                    data.list.add(
                                        OccupiedUserBean(headerType).apply {
                                            nickname = "其他直播间远征"
                                        }
                                    )
                                    data.list.addAll(data.otherAuthor!!)
                                }
                            }
                            onResult(Either.Right(data))
                            clearTask(null)
                        }
                    }

                    override fun onResponse(data: OccupiedUserList?) {}

                    override fun onFailure(
                        error: HttpError?,
                        errno: Int,
                        message: String?,
                        data: OccupiedUserList?
                    ) {
                        // The HTTP error object and any body are dropped; only errno and message
                        // reach the caller.
                        onResult(Either.Left(ErrorFailure(errno, message)))
                        clearTask(null)
                    }
                }
            )
        } else {
            onResult(Either.Left(Failure.ServerError()))
        }
    }

    fun clearTask(task: HttpTask?) {

    }

    companion object {
        /**
         * Row type codes stored in each OccupiedUserBean: headers 0, users 1, empty-current
         * placeholder 2, empty-other placeholder 3. The public getters below are what the list
         * rows are tagged with.
         */
        private val TYPE_HEADER: Int = 0
        private val TYPE_USER: Int = 1
        private val TYPE_EMPTY_CURRENT = 2
        private val TYPE_EMPTY_OTHER = 3
        val emptyOtherType: Int
            get() = TYPE_EMPTY_OTHER
        val userType: Int
            get() = TYPE_USER
        val emptyCurrentType: Int
            get() = TYPE_EMPTY_CURRENT
        val headerType: Int
            get() = TYPE_HEADER
    }
}
