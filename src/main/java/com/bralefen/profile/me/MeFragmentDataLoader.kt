package com.bralefen.profile.me

import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.AuchorMeBean
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.me.bean.StarNumBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.user.UserHttpManager
import com.bralefen.user.UserUtilsLite
import com.bralefen.wallet.MyWalletCache
import com.bralefen.wallet.bean.WalletBean

/**
 * Loads what the "me" page shows: the wallet (base data), the user's own info, and the extra data
 * (the achievement medals). Each answer hands the listener everything known so far; a failed user
 * info load says so, signed out after handing on no user and no wallet.
 */
class MeFragmentDataLoader(private var uid: String, private val listener: MeFragmentDataLoadListener) {

    interface MeFragmentDataLoadListener {
        fun onLoadFailed()
        fun onDataLoaded(author: AuchorBean?, wallet: WalletBean?, rankGift: RankGiftDataBean?, club: KnightGroupMyClubInfo?, medal: AchievementMedalListBean?)
        fun onStarNumLoaded(numBean: StarNumBean?)
        fun onMessage(str: String?)
    }

    private var author: AuchorBean? = null
    private var wallet: WalletBean? = null
    private var rankGift: RankGiftDataBean? = null
    private var club: KnightGroupMyClubInfo? = null
    private var medal: AchievementMedalListBean? = null

    private fun notifyLoaded() {
        listener.onDataLoaded(author, wallet, rankGift, club, medal)
    }

    /** The wallet's balances. */
    fun loadBaseData() {
        MyWalletCache.getInstance().addListener(object : MyWalletCache.GetMyWalletListener {
            override fun onWalletError(errno: Int, errmsg: String?) {
                MyWalletCache.getInstance().removeListener(this)
            }

            override fun onWalletBalanceChanged(bean: WalletBean) {
                MyWalletCache.getInstance().removeListener(this)
                wallet = bean
                notifyLoaded()
            }
        })
        MyWalletCache.getInstance().refresh()
    }

    /** The user's own info; userId becomes the user whose extra data loads next (as after signing in). */
    fun loadUserInfo(userId: String) {
        uid = userId
        UserHttpManager.getInstance().requestAnchorInfo(object : ModelRequestListener<AuchorMeBean> {
            override fun onAsyncResponse(response: AuchorMeBean?) {}

            override fun onResponse(response: AuchorMeBean?) {
                author = response
                notifyLoaded()
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: AuchorMeBean?) {
                if (!UserUtilsLite.isLogin()) {
                    // signed out: the page shows no user and no wallet
                    author = null
                    wallet = null
                    notifyLoaded()
                }
                listener.onLoadFailed()
            }
        })
    }

    /** The achievement medals of the user's page. */
    fun loadExtraData() {
        val url = HttpUtils.buildUrl(HttpConstant.AchievementWall.personPageAchievementUrl, mapOf("uid" to uid))
        HttpClient.addRequest(ModelRequest(url, object : ModelRequestListener<AchievementMedalListBean> {
            override fun onAsyncResponse(response: AchievementMedalListBean?) {}

            override fun onResponse(response: AchievementMedalListBean?) {
                medal = response
                notifyLoaded()
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: AchievementMedalListBean?) {}
        }))
    }

    /** After the outfit page: the info it may have changed. */
    fun refreshAfterEquip() {
        loadUserInfo(uid)
    }
}
