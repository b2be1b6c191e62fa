/*
 * Callback contract for a gift author view; selection-related events pass the author with a
 * ProomGiftAuthorSelectData.
 */
package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;

public interface ProomGiftAuthorListener {

    void onAuthorSelected(AuchorBean authorBean, ProomGiftAuthorSelectData selectData);

    void onShowProfile(ShowProfileBean showProfileBean);

    void onAuthorClick(AuchorBean authorBean);

    void onAuthorFollow(AuchorBean authorBean);

    /**
     * Carries the new selection state alongside the author and select data.
     */
    void onAuthorSelectChanged(AuchorBean authorBean, ProomGiftAuthorSelectData selectData, boolean isSelected);

    void onAuthorConfirm(AuchorBean authorBean, ProomGiftAuthorSelectData selectData);

}
