package com.bralefen.bean.chat;

import com.prinono.zego.bean.LinkPkGetPkInfoBean;

/**
 * A chat-room message about a link PK: the PK as the server describes it.
 */
public class ChatPk extends BaseChat {
    public LinkPkGetPkInfoBean pkInfoBean;

    /** The PK this message is about is over (no PK, or it ended or gave its result). */
    public boolean isStopPk() {
        return com.prinono.zego.lianmaipk.LianmaiPkController.isGameOver(pkInfoBean);
    }
}
