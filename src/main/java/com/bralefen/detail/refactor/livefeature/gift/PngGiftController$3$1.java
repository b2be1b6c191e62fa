package com.bralefen.detail.refactor.livefeature.gift;

class PngGiftController$3$1 implements Runnable {
    final PngGiftController$3 parent;
    final String $pngFilePath;

    PngGiftController$3$1(PngGiftController$3 parent, String pngFilePath) {
        this.parent = parent;
        this.$pngFilePath = pngFilePath;
    }

    @Override
    public void run() {
        // Mp4 gifts report onGiftLoaded with type 2 (frame gifts report onGiftPlayed with 1). The call is skipped if
        // the controller was released.
        if (this.parent.this$0.listener != null) {
            this.parent.this$0.listener.onGiftLoaded(this.parent.giftInfo, this.$pngFilePath, 2);
        }
    }
}
