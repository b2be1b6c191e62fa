package com.bralefen.fansgroup.vips.search

import com.bralefen.bean.AuchorBean
import com.bralefen.fansgroup.member.Member

// ---------------------------------------------------------------------------
// Data models
// ---------------------------------------------------------------------------

/**
 * 搜索结果中的一个粉丝团成员，含 [Member]、其用户信息以及是否为当前选中项.
 */
data class SearchMember(
    val isSelected: Boolean,
    val member: Member,
    val auchorBean: AuchorBean,
)
