package com.bralefen.detail.refactor.livefeature.gift;

class PngGiftController$1$1 implements Runnable {
    final PngGiftController$1 parent;
    final String $pngFilePath;

    PngGiftController$1$1(PngGiftController$1 parent, String pngFilePath) {
        this.parent = parent;
        this.$pngFilePath = pngFilePath;
    }

    @Override
    public void run() {
        // Runs on the UI thread and does nothing if the controller was released meanwhile.
        if (this.parent.this$0.listener != null) {
            this.parent.this$0.listener.onPngReady(this.parent.giftInfo, this.$pngFilePath);
        }
    }
}
