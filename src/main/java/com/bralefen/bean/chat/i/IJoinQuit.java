package com.bralefen.bean.chat.i;

import com.bralefen.bean.AuchorBean;

/**
 * A room message about who is in the room: an entry (type 10) or the audience list (type 1401).
 */
public interface IJoinQuit {
    int getType();

    AuchorBean getAuchorBean();

    String getRelateid();

    int getMemberCount();
}
