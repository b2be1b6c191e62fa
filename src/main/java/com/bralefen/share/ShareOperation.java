package com.bralefen.share;

import android.app.Activity;
import android.content.Context;

import com.alimon.lib.asocial.share.ShareListener;
import com.alimon.lib.asocial.share.ShareManager;

/**
 * Shares a ShareInfo on its channel through the share SDK and reports it.
 */
public class ShareOperation {
    private ShareInfo shareInfo;
    private ShareListener shareListener;

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /** Shares on shareInfo's channel; the listener hears the outcome. */
    public void doSocialShare(Context context, boolean fromCache, boolean needsCapture) {
        if (shareInfo == null || !(context instanceof Activity)) {
            if (shareListener != null) {
                shareListener.onError("-1", "no share");
            }
            return;
        }
        ShareStatisticHelper.report(shareInfo);
        ShareManager.share((Activity) context, shareInfo.channel, shareListener);
    }
}
