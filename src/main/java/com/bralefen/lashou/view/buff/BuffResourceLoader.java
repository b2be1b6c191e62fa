/*
 * Holds one optional Rx subscription; dispose can be called repeatedly, since it skips an
 * already-disposed subscription and always clears the field.
 */
package com.bralefen.lashou.view.buff;

import io.reactivex.disposables.Disposable;

class BuffResourceLoader {

    BuffResourceLoader(BuffGiftView giftView) {
    }

    private Disposable disposable;

    void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }
}
