package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.bean.AuchorBean;

/**
 * The party room's seats, told which guest the gift panel picked as receiver.
 */
public interface ProomAuthorSelectListener {
    void select(AuchorBean author);

    void unselect(AuchorBean author);

    void clearSelect();
}
