package com.bralefen.detail.refactor.livefeature.gift;

class PngGiftController$1$2 implements Runnable {
    final PngGiftController$1 parent;

    PngGiftController$1$2(PngGiftController$1 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Runs on the UI thread and does nothing if the controller was released meanwhile.
        if (this.parent.this$0.listener != null) {
            this.parent.this$0.listener.onDownloadFailed(this.parent.giftInfo);
        }
    }
}
