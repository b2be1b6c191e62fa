package com.bralefen.profile.me.my

/**
 * What the user and anchor tabs of the "me" page ask their host (MyFragment) to open.
 */
interface Listener {
    fun openNewAccount()
    fun onTaskClicked()
    fun openFansGroup()
    fun openHelp()
    fun openOutfitShop()
    fun openDynamic()
    fun openLaboratory()
    fun openLocalVideo()
    fun openShop()
    fun openMessages()
    fun openAchievements()
    fun openEditProfile()
    fun openBackpack()
    fun openVirtualImage()
}
