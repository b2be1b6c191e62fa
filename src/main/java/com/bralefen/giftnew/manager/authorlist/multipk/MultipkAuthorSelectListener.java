package com.bralefen.giftnew.manager.authorlist.multipk;

import com.bralefen.bean.AuchorBean;

/**
 * The multi-PK seats, told which anchor the gift panel picked as receiver.
 */
public interface MultipkAuthorSelectListener {
    void select(AuchorBean author);

    void clearSelect();
}
