package com.bralefen.share;

/**
 * What the share panel's entries ask for.
 */
public interface ShareViewListener {
    void onWeixinShare();

    void onWeixinCircleShare();

    void onQqShare();

    void onQzoneShare();

    void onWeiboShare();

    /** To the user's own dynamics. */
    void onHjShare();

    /** To contacts in the app. */
    void onHjimShare();

    void onCipherShare();

    void onCommandShare();

    void onSmsShare();

    void onCopyLink();

    void onCancel();

    void onScreenshotShare();

    void onReserved2();
}
