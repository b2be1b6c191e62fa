package com.bralefen.detail.comment;

import com.qihoo.qchat.model.RedBagTipMessageBody;
import com.qihoo.qchatkit.agent.QChatKitAgent;

/** Texts of the chat's dialogs and tips. */
public class DialogUtils {

    /** Who took a share of whose red packet, told from the signed-in user's side. */
    public static String getRedBagTipText(RedBagTipMessageBody body) {
        if (body == null) {
            return null;
        }
        long me = QChatKitAgent.myId();
        String taker = body.getReceiver() == me ? "你" : body.getReceiverName();
        String owner = body.getSender() == me ? (body.getReceiver() == me ? "自己" : "你") : body.getSenderName();
        return taker + "领取了" + owner + "的红包";
    }
}
