/*
 * Mutable holder pairing a list of PK info entries with an author and an index into that list.
 */
package com.bralefen.giftnew.manager.authorlist.pk;

import com.bralefen.bean.AuchorBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.List;

public class PKGiftAuthorData {

    public List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfoList;
    public AuchorBean author;
    /**
     * The constructor always overwrites this -1 initializer.
     */
    public int selectedIndex = -1;

    public PKGiftAuthorData(List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfoList, AuchorBean author, int selectedIndex) {
        this.pkInfoList = pkInfoList;
        this.author = author;
        this.selectedIndex = selectedIndex;
    }

}
