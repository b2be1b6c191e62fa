package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.proom.bean.ProomUser;

import java.util.List;

/**
 * The mic users a personal room's gift panel offers as receivers; selectedIndex marks the one chosen (-1: none).
 * isUpdate tells a refresh of the list shown from a first showing.
 */
public class ProomGiftAuthorData {
    public List<ProomUser> users;
    public boolean isUpdate;
    public int selectedIndex = -1;

    public ProomGiftAuthorData(List<ProomUser> users, boolean isUpdate) {
        this.users = users;
        this.isUpdate = isUpdate;
    }
}
