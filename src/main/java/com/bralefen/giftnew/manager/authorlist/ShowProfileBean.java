package com.bralefen.giftnew.manager.authorlist;

import com.bralefen.bean.AuchorBean;

/**
 * A request from an author list to show a user's profile. Type 1 opens it inside the PK views.
 */
public class ShowProfileBean {
    public AuchorBean auchorBean;
    public boolean isAudience;
    public int type;
    /** The card offers to tag the user. */
    public boolean showAddTagBtn;

    public ShowProfileBean(AuchorBean auchorBean, boolean isAudience, int type) {
        this.auchorBean = auchorBean;
        this.isAudience = isAudience;
        this.type = type;
    }
}
