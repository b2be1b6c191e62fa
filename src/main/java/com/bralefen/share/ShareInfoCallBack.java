package com.bralefen.share;

/**
 * Told the share info once it is ready.
 */
public interface ShareInfoCallBack {
    void onShareInfo(ShareInfo shareInfo);
}
