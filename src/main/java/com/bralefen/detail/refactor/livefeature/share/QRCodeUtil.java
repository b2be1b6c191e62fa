package com.bralefen.detail.refactor.livefeature.share;

import android.view.ViewStub;

/**
 * What the QR card drawn on a shared screenshot of the room names (the room, its anchor and the sharing user), and
 * the stub of the screen it is shown in.
 */
public class QRCodeUtil {
    private static final QRCodeUtil INSTANCE = new QRCodeUtil();
    private QRCodeInfo info;
    private ViewStub viewStub;

    public static class QRCodeInfo {
        public final String roomId;
        public final String anchorUid;
        public final String anchorName;
        public final String userId;
        public final String avatar;

        public QRCodeInfo(String roomId, String anchorUid, String anchorName, String userId, String avatar) {
            this.roomId = roomId;
            this.anchorUid = anchorUid;
            this.anchorName = anchorName;
            this.userId = userId;
            this.avatar = avatar;
        }
    }

    public static QRCodeUtil getInstance() {
        return INSTANCE;
    }

    public void setQRCodeInfo(QRCodeInfo info) {
        this.info = info;
    }

    public QRCodeInfo getQRCodeInfo() {
        return info;
    }

    public void setViewStub(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public ViewStub getViewStub() {
        return viewStub;
    }

    /** The room is left: its card info goes. */
    public void clear() {
        info = null;
    }

    public void release() {
        info = null;
        viewStub = null;
    }
}
