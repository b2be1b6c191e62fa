package com.bralefen.fansgroup.vips

import com.bralefen.bean.AuchorBean

/** A VIP seat of a fans group, under the name the anchor gave it. */
abstract class AbstractVipMember : java.io.Serializable {
    abstract val name: String
}

/** A seat a member holds. */
data class FansGroupVipMember(override val name: String, val level: Int, val uid: String, val auchorBean: AuchorBean?) : AbstractVipMember()

/** A seat nobody holds. */
data class NoMemberPlaceHolder(override val name: String) : AbstractVipMember()

/** What the VIP seats page asks of the group page: the dialogs that choose a seat's member and rename it. */
interface FansGroupNavigator {
    fun showVipSearch(anchorId: String, position: Int, member: AbstractVipMember)
    fun showEditVipName(name: String, position: Int)
}
