/*
 * Callbacks from the multi-PK receiver list for profile views, author taps and follows, plus
 * select, cancel and confirm, which also pass the current selection.
 */
package com.bralefen.giftnew.manager.authorlist.multipk;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;

public interface MultipkGiftAuthorListener {
    void onShowProfile(ShowProfileBean bean);

    void onAuthorClick(AuchorBean bean);

    void onFollow(AuchorBean bean);

    void onSelect(AuchorBean bean, MultipkGiftAuthorSelectData selectData);

    void onCancel(AuchorBean bean, MultipkGiftAuthorSelectData selectData);

    void onConfirm(AuchorBean bean, MultipkGiftAuthorSelectData selectData);
}
