package com.bralefen.redpacket;

import com.bralefen.detail.comment.DialogPackageInfoBean;
import com.qihoo.qchat.model.QChatCallback;

/** The server's answer of who took what of a red packet, handed on like GetRedBagStatusCallback. */
public class GetRedBagDetailCallback extends GetRedBagStatusCallback {

    public GetRedBagDetailCallback(QChatCallback<DialogPackageInfoBean> callback) {
        super(callback);
    }
}
