package com.bralefen.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import com.bralefen.utils.ToastUtils;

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
    private ShareCaptureListener captureListener;

    /** Asked for a screenshot; the page then hands it to afterCapture. */
    public interface ShareCaptureListener {
        void capture();
    }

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
        if (needsCapture && captureListener != null) {
            captureListener.capture();
            return;
        }
        ShareStatisticHelper.report(shareInfo);
        ShareManager.share((Activity) context, shareInfo.channel, shareListener);
    }

    public void setCaptureListener(ShareCaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    /** The info as set. */
    public void getShareInfo(ShareInfoCallBack callBack) {
        if (shareInfo != null && callBack != null) {
            callBack.onShareInfo(shareInfo);
        }
    }

    /** The screenshot at path is shared as an image. */
    public void afterCapture(Context context, String path) {
        if (shareInfo == null) {
            return;
        }
        shareInfo.imageUrl = path;
        shareInfo.onlyImage = true;
        doSocialShare(context, false, false);
    }

    /** Puts the share's link on the clipboard. */
    public void doCopy(Context context) {
        if (shareInfo == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", shareInfo.url));
        ToastUtils.showToast(context, "链接已复制");
    }

    public void onDestroy() {
        captureListener = null;
        shareListener = null;
    }
}
