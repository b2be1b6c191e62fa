package com.bralefen.redpacket;

import com.bralefen.detail.comment.DialogPackageInfoBean;
import com.qihoo.qchat.model.QChatCallback;

import org.json.JSONObject;

/**
 * The server's answer about a red packet, handed on as a DialogPackageInfoBean to callback, while it is set (the chat clears it when it closes).
 */
public class GetRedBagStatusCallback implements QChatCallback<JSONObject> {
    public QChatCallback<DialogPackageInfoBean> callback;

    public GetRedBagStatusCallback(QChatCallback<DialogPackageInfoBean> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errno, String errmsg) {
        if (callback != null) {
            callback.onError(errno, errmsg);
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (callback != null) {
            callback.onSuccess(result == null ? null : DialogPackageInfoBean.fromJson(result));
        }
    }
}
