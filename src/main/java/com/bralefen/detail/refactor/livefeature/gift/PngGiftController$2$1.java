package com.bralefen.detail.refactor.livefeature.gift;

class PngGiftController$2$1 implements Runnable {
    final PngGiftController$2 parent;
    final String $pngFilePath;

    PngGiftController$2$1(PngGiftController$2 parent, String pngFilePath) {
        this.parent = parent;
        this.$pngFilePath = pngFilePath;
    }

    @Override
    public void run() {
        // Frame gifts report onGiftPlayed directly instead of onPngReady. The call is skipped if
        // the controller was released.
        if (this.parent.this$0.listener != null) {
            this.parent.this$0.listener.onGiftPlayed(this.parent.giftInfo,
                    this.$pngFilePath, 1);
        }
    }
}
