package com.bralefen.battle

/** What a row of the battle list reports: picked, or its action tapped. */
interface BattleItemViewListener {
    fun onItemSelectClick(item: BattleItem?, battleItemView: BattleItemView)

    fun onItemAction(item: BattleItem?, battleItemView: BattleItemView)
}
