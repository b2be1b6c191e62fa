package com.bralefen.fansgroup.joined

import com.bralefen.fansgroup.beanv2.MyJoinedClubListData

/**
 * A row of the joined-groups list.
 */
interface JoinedItem

/**
 * A group the user joined; the club is known by its anchor's uid.
 */
data class JoinedFansGroup(
    val clubId: String,
    val anchorUid: String,
    val name: String,
    val nickname: String,
    val avatar: String,
    val level: Int,
    val expired: Boolean,
    val groupChat: GroupChat?
) : JoinedItem {
    data class GroupChat(val groupId: Long, val status: Int)

    fun withGroupChatStatus(status: Int): JoinedFansGroup = copy(groupChat = groupChat?.copy(status = status))
}

fun toJoinedItem(club: MyJoinedClubListData.JoinedClub): JoinedItem = JoinedFansGroup(
    club.anchor_uid ?: "",
    club.anchor_uid ?: "",
    club.club_name ?: "",
    club.nickname ?: "",
    club.avatar ?: "",
    club.level,
    club.is_expired,
    club.group_chat?.let { JoinedFansGroup.GroupChat(it.group_id, it.status) }
)
