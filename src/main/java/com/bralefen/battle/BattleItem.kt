package com.bralefen.battle

/**
 * One battle of the board's list: the battle shown when picked ([battleId]), its title, and what
 * its action opens (subscribing, the fans group, or its H5 page [url]).
 */
class BattleItem(
    val id: String?,
    val battleId: String,
    val title: String?,
    val url: String?,
    val isSubscribe: Boolean,
    val isFansGroup: Boolean
) {
    var isSelected = false
}
