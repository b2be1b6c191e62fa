/*
 * Filters a gift list's categories per host. It fetches a FilterBean for an anchor and keeps it,
 * and applyFilter rewrites the matching categories of a GiftListBean by removing the listed gifts
 * and inserting others at given positions. Categories it edits are remembered per platform in
 * pendingCategories, so the next applyFilter call first rebuilds them from their full gift id
 * lists, which keeps repeated calls from stacking edits. refresh reruns the filter on the holder
 * given to register, after a server response or extra config replaces the rules. A category of
 * type 2 is also dropped when the wallet shows no coin balance.
 */
package com.bralefen.giftnew.manager

import com.bralefen.base.BaseApplication
import com.bralefen.detail.gift.GiftManagerCache
import com.bralefen.detail.gift.model.list.Category
import com.bralefen.detail.gift.model.list.GiftListBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpClientNative
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostModelRequest
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.wallet.WalletManager
import com.prinono.zego.bean.GiftExtraConfig
import java.lang.ref.WeakReference

object HostSpecifiedGiftListFilter {

    /**
     * Current filter rules, replaced by a server response or by applyExtraConfig; while null,
     * applyFilter skips the filter pass.
     */
    private var filterBean: FilterBean? = null
    /**
     * Held weakly, so this object does not keep the list holder alive.
     */
    private var listBeanRef: WeakReference<IGetGiftListBean>? = null
    /**
     * Maps a platform to the category ids edited by the last filter pass; applyFilter restores
     * these from full lists before filtering again.
     */
    private val pendingCategories = HashMap<Int, ArrayList<String>>()

    /**
     * Anchor of the latest request; CallBack drops responses for any other anchor.
     */
    private var anchorUid: String? = null

    /**
     * Locks on the class object so that concurrent refreshes cannot interleave edits to the shared
     * pending map and category lists. isChanged is set when any gift is restored, removed or
     * added, and only then, or when the coin category is removed, is the list reprocessed.
     */
    fun applyFilter(platform: Int, listBean: GiftListBean?) = synchronized(javaClass) {
        var isChanged = false
        val categoryMap = listBean?.categoryMap
        // Restore step: each rebuilt category loses its earlier filter edits, e.g. a category with
        // gift ids [a, b, c] filtered down to [a, c] becomes [a, b, c] again.
        pendingCategories[platform]?.forEach {
            val category = categoryMap?.get(it)
            if (category != null) {
                category.giftModels.clear()
                category.mGiftModelMap.clear()
                for (gid in category.gift) {
                    if (gid.isBlank()) {
                        continue
                    }
                    val giftModel = GiftManagerCache.getInstance().getGiftModel(gid)
                    if (giftModel != null) {
                        val tag = GiftManagerCache.getInstance().getLastSendGift(platform)
                        // Marks the gift as selected only when it matches both the gift and the
                        // category of the platform's last sent gift and a user is logged in.
                        if (giftModel.giftid == tag?.optString("giftID")
                                && category.category_id == tag?.optString("categoryID")
                                && UserUtilsLite.isLogin()
                        ) {
                            giftModel.isSelected = true
                        }
                        if (giftModel.isPKFreeGift) {
                            // PK free gifts get their progress reset and are moved to the end of
                            // pkFreeGiftModel; removing first keeps them from being listed twice.
                            giftModel.resetPKFreeProgress()
                            listBean?.pkFreeGiftModel?.remove(giftModel)
                            listBean?.pkFreeGiftModel?.add(giftModel)
                        }
                        category.giftModels.add(giftModel)
                        category.mGiftModelMap[gid] = giftModel
                        isChanged = true
                    }
                }
            }
        }
        // Cleared after the restore; the filter pass below refills it with the categories it
        // edits.
        pendingCategories.remove(platform)

        // 更新缓存的筛选列表
        filterBean?.run {
            list?.forEach { item ->
                item.category?.let { list ->
                    types@ for (type in list) {
                        // A type whose category is absent from the list is skipped, as is every
                        // type when listBean is null.
                        val category = categoryMap?.get(type.category_id) ?: continue
                        var needRefresh = false
                        // 先删除, 再添加
                        val reduce = type.reduce
                        if (reduce != null) {
                            for (reduceItem in reduce) {
                                // without a gift list the whole category is skipped
                                val giftModels = category.giftModels ?: continue@types
                                val iterator = giftModels.listIterator() ?: continue@types
                                while (iterator.hasNext()) {
                                    val model = iterator.next()
                                    // For each reduce item, only the first gift with a matching id
                                    // is removed.
                                    if (model.giftid == reduceItem.giftid) {
                                        iterator.remove()
                                        category.mGiftModelMap.remove(reduceItem.giftid)
                                        isChanged = true
                                        needRefresh = true
                                        break
                                    }
                                }
                            }
                        }

                        type.add?.let { add ->
                            for (addItem in add) {
                                //全量列表是否有礼物
                                if (category.mGiftModelMap.containsKey(addItem.giftid)) {
                                    continue
                                }
                                // This line is reached only with a non-null listBean, because a
                                // null one leaves categoryMap null and the type is skipped; gifts
                                // outside giftSet are never added.
                                if (!listBean!!.giftSet.contains(addItem.giftid)) {
                                    continue
                                }
                                val giftModel = GiftManagerCache.getInstance().getGiftModel(addItem.giftid)
                                if (giftModel != null) {
                                    // A non-negative sort is the insert index; otherwise the gift
                                    // goes after the current last one.
                                    val position = if (addItem.sort != null && addItem.sort!! >= 0) {
                                        addItem.sort!!
                                    } else {
                                        category.giftModels?.size ?: 0
                                    }
                                    val tag = GiftManagerCache.getInstance().getLastSendGift(platform)
                                    if (giftModel.giftid == tag?.optString("giftID")
                                            && type.category_id == tag?.optString("categoryID")
                                            && UserUtilsLite.isLogin()
                                    ) {
                                        giftModel.isSelected = true
                                    }
                                    // A sort at or past the list size appends instead of
                                    // inserting, e.g. sort 7 on a 5-gift list puts the gift sixth;
                                    // with a null or negative sort, position equals the size, so
                                    // the else branch also appends.
                                    if ((addItem.sort ?: 0) >= (category.giftModels?.size ?: 0)) {
                                        category.giftModels?.add(giftModel)
                                        if (giftModel.isPKFreeGift) {
                                            giftModel.resetPKFreeProgress()
                                            listBean?.pkFreeGiftModel?.remove(giftModel)
                                            listBean?.pkFreeGiftModel?.add(giftModel)
                                        }
                                    } else {
                                        category.giftModels?.add(position, giftModel)
                                        if (giftModel.isPKFreeGift) {
                                            giftModel.resetPKFreeProgress()
                                            listBean?.pkFreeGiftModel?.remove(giftModel)
                                            listBean?.pkFreeGiftModel?.add(giftModel)
                                        }
                                    }
                                    category.mGiftModelMap[addItem.giftid] = giftModel
                                    isChanged = true
                                    needRefresh = true
                                }
                            }
                        }

                        // Records the edited category so that the next applyFilter on this
                        // platform rebuilds it first; an id can be listed more than once when
                        // several types name the same category.
                        if (needRefresh) {
                            pendingCategories[platform] = pendingCategories[platform] ?: ArrayList()
                            pendingCategories[platform]?.run {
                                type.category_id?.let {
                                    if (!it.isBlank()) {
                                        add(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Coin category check: a category of type 2 is hidden when the current user has no coin
        // balance, and if several categories have that type only the last one found is removed.
        var beikeCategory: Category? = null
        var beikeNeedRemove = false
        listBean?.category?.let {
            for (category in it) {
                if (category.category_type == 2) {
                    val isShow = WalletManager.hasCoinBalance(UserUtilsLite.getUid())
                    LivingLog.d("zhangsan", "filter------isShowBeikeTab:${isShow}")
                    if (!isShow) {
                        beikeCategory = category
                        beikeNeedRemove = true
                    }
                }
            }
        }
        LivingLog.d("zhangsan", "filter------beiKeCategoryNeedRemoved:${beikeNeedRemove} beiKeCategory:${beikeCategory?.name}")
        if (isChanged || beikeNeedRemove) {
            if (beikeNeedRemove && beikeCategory != null) {
                listBean?.category?.remove(beikeCategory)
                listBean?.removeCategoryTips(beikeCategory?.category_id)
                // The platform's last sent gift is cleared along with the removed category.
                GiftManagerCache.getInstance().clearLastSendGift(platform)
            }
            listBean?.processPortList(10)
        }
    }

    /**
     * Reruns applyFilter on the registered holder's list if the holder is still reachable and has
     * a list; it passes the holder's platform and runs only when that value equals the platform
     * resolved inside the list's run block.
     */
    fun refresh() {
        listBeanRef?.get()?.run {
            val listPlatform = platform
            val listBean = giftListBean
            listBean?.run {
                if (listPlatform == platform) {
                    applyFilter(listPlatform, listBean)
                }
            }
        }
    }

    /**
     * Null or blank uids are ignored. The anchor is stored before sending, so a late reply for an
     * earlier anchor fails the check in CallBack.onResponse; the anchor and current user ids are
     * posted to the wallet list URL.
     */
    fun requestFilter(authorUid: String?) {
        if (authorUid != null && !authorUid.isBlank()) {
            anchorUid = authorUid
            val map = HashMap<String, String>()
            map["f"] = "android_new"
            val url = HttpUtils.buildUrl(HttpConstant.WALLET.listUrl, map)
            val callBack = CallBack(url, anchorUid!!)
            val request = SecurityPostModelRequest<FilterBean>(1, url, callBack)
            request.addSecurityPostParameter("anchor_uid", authorUid)
            request.addSecurityPostParameter("uid", UserUtilsLite.getUid())
            HttpClient.addRequest(request)
        }
    }

    fun getAnchorUid(): String? = anchorUid

    /**
     * Only one holder is kept, and a later call replaces it.
     */
    fun register(cache: IGetGiftListBean) {
        listBeanRef = WeakReference(cache)
    }

    /**
     * Drops only the rules; pendingCategories stays, so the next applyFilter still restores the
     * categories filtered before.
     */
    fun clearFilter() {
        filterBean = null
    }

    fun setFilterBean(filterBean: FilterBean?) {
        this.filterBean = filterBean
    }

    /**
     * Replaces any server filter with a copy of the config's list and applies it at once.
     */
    fun applyExtraConfig(extraConfig: GiftExtraConfig) {
        val bean = FilterBean()
        bean.list = ArrayList(extraConfig.list)
        filterBean = bean
        refresh()
    }

    /**
     * Carries the request URL for the error toast and the anchor id the request was sent for.
     */
    class CallBack(private val url: String, private val authorId: String) :
        ModelRequestListener<FilterBean?> {

        override fun onFailure(
            error: HttpError?,
            errno: Int,
            errmsg: String?,
            data: FilterBean?
        ) {
            // A failure only shows a toast with the URL and message; the current filter is kept.
            ToastUtils.showToast(BaseApplication.getContext(), "error: url" + url + " " + errmsg)
        }

        override fun onResponse(model: FilterBean?) {
            if (authorId != getAnchorUid()) {
                return
            }
            // A null model clears the rules, but refresh still restores the categories already
            // pending.
            setFilterBean(model)
            refresh()
        }

        override fun onAsyncResponse(model: FilterBean?) {
        }

    }

}
