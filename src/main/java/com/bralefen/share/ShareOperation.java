package com.bralefen.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alimon.lib.asocial.share.ShareListener;
import com.alimon.lib.asocial.share.ShareManager;
import com.bralefen.utils.ToastUtils;

/**
 * Carries out a share: to a social channel (through the share SDK, after a screenshot when one is
 * wanted), or copying its link.
 */
public class ShareOperation {

    /** Asked for a screenshot; the page then hands it to afterCapture. */
    public interface ShareCaptureListener {
        void capture();
    }

    private ShareInfo shareInfo;
    private ShareCaptureListener captureListener;
    private ShareListener shareListener;

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setCaptureListener(ShareCaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /** The info as set. */
    public void getShareInfo(ShareInfoCallBack callBack) {
        if (shareInfo != null && callBack != null) {
            callBack.onShareInfo(shareInfo);
        }
    }

    /**
     * Shares to shareInfo.channel; with needsCapture and a capture listener, a screenshot is taken
     * first and becomes the shared image.
     */
    public void doSocialShare(final Context context, boolean fromCache, boolean needsCapture) {
        if (shareInfo == null || shareInfo.channel == null || !(context instanceof Activity)) {
            return;
        }
        if (needsCapture && captureListener != null) {
            captureListener.capture();
            return;
        }
        ShareListener listener = shareListener != null ? shareListener : new ShareListener() {
            @Override
            public void onSuccess(Object content, ShareManager.ShareChannel channel) {
                ShareStatisticHelper.report(shareInfo);
            }

            @Override
            public void onError(String errNo, String errMsg) {
                ToastUtils.showToast(context, "分享失败");
            }

            @Override
            public void onCancel() {
            }
        };
        ShareManager.share((Activity) context, shareInfo.channel, shareInfo.title, shareInfo.desc,
                shareInfo.onlyImage ? null : shareInfo.url, shareInfo.imageUrl, listener);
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
