package com.bralefen.utils;

import android.view.View;

import io.reactivex.Observable;

/**
 * Views as Rx streams.
 */
public class RxUtils {

    /** The view's clicks, one item each; the view's click listener is dropped when the stream is disposed. */
    public static Observable<Object> clicks(final View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(v);
                }
            });
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
