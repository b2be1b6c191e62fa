// Stand-in for the third-party share SDK's result listener.
package com.alimon.lib.asocial.share;

public interface ShareListener {
    void onSuccess(Object content, ShareManager.ShareChannel channel);

    void onError(String errNo, String errMsg);

    void onCancel();
}
