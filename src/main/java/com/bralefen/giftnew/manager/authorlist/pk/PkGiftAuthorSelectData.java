/*
 * Holds a PK bean and the chosen PK entry, treating a non-null entry as selected.
 */
package com.bralefen.giftnew.manager.authorlist.pk;

import com.prinono.zego.bean.LinkPkGetPkInfoBean;

public class PkGiftAuthorSelectData {

    public LinkPkGetPkInfoBean pkBean;
    public LinkPkGetPkInfoBean.ContextBean.PkinfoBean selectedPkInfo;

    public boolean isSelected() {
        return selectedPkInfo != null;
    }

    /**
     * Yields an empty string, not null, when unselected; getPkId does likewise without pkBean.
     */
    public String getSelectedUid() {
        if (selectedPkInfo != null) {
            return selectedPkInfo.getUid();
        }
        return "";
    }

    public String getPkId() {
        if (pkBean != null) {
            return pkBean.getPkid();
        }
        return "";
    }

}
