/*
 * Data for the multi-PK receiver list: the authors and the PK members, in a simple form or in a
 * full form that also carries a name and a PK id.
 */
package com.bralefen.giftnew.manager.authorlist.multipk;

import com.bralefen.bean.AuchorBean;

import java.util.List;

public class MultipkGiftAuthorData {

    public List<AuchorBean> authors;
    public List<MultipkGiftAuthorViewManager.PKMember> members;

    public boolean simple;
    public String name;
    /**
     * -1 means no PK id was given; only the full constructor sets one.
     */
    public int pkId = -1;

    public MultipkGiftAuthorData(List<AuchorBean> authors, List<MultipkGiftAuthorViewManager.PKMember> members) {
        this.authors = authors;
        this.members = members;
        // The short constructor marks the data as simple and leaves name null.
        this.simple = true;
    }

    public MultipkGiftAuthorData(String name, List<AuchorBean> authors, List<MultipkGiftAuthorViewManager.PKMember> members, int pkId) {
        this.authors = authors;
        this.members = members;
        this.simple = false;
        this.name = name;
        this.pkId = pkId;
    }
}
