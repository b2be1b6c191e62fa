/*
 * Supplies the gift list and its platform that HostSpecifiedGiftListFilter.refresh reapplies the
 * filter to.
 */
package com.bralefen.giftnew.manager

import com.bralefen.detail.gift.model.list.GiftListBean

interface IGetGiftListBean {
    val giftListBean: GiftListBean?

    val platform: Int
}
