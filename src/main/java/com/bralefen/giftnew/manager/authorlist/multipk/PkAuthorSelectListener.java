package com.bralefen.giftnew.manager.authorlist.multipk;

import com.bralefen.bean.AuchorBean;

/**
 * The PK view, told which of the two anchors the gift panel picked as receiver.
 */
public interface PkAuthorSelectListener {
    void select(AuchorBean author);

    void clearSelect();
}
