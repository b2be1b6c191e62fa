package com.bralefen.fansgroup.joined.usecase

import com.bralefen.user.UserUtilsLite

/**
 * A page of the signed-in user's joined groups.
 */
data class GetJoinedFansGroupParams(val offset: Int, val count: Int) {
    val uid: String get() = UserUtilsLite.getUserId()
}

/**
 * Deleting all expired groups takes no input.
 */
class DeleteParams

/**
 * Leaving the group of clubID; a negative offset is left out of the request.
 */
data class QuitFansGroupParams(val clubID: String, val offset: Int = -1)
