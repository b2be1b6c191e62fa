/*
 * Callback contract for a PK gift author view, reporting close, profile, follow and selection
 * events to the implementer.
 */
package com.bralefen.giftnew.manager.authorlist.pk;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

public interface PKGiftAuthorListener {

    void onClose();

    void onShowProfile(ShowProfileBean bean);

    void onPkAuthorSelected(AuchorBean authorBean, LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfoBean);

    void onAuthorFollow(AuchorBean authorBean);

}
