/*
 * Adapts its own three-callback listener onto CustomDialogNew's: OK becomes onConfirm, cancel
 * becomes onCancel and Trigger becomes onResult.
 */
package com.bralefen.dialog;

import android.content.Context;

/**
 * The confirm dialog with a listener that hears confirm, cancel and a result.
 */
public class CustomDialogV2 extends CustomDialogNew {

    public interface DismissListener {
        void onResult(Object result);

        void onConfirm();

        void onCancel();
    }

    public CustomDialogV2(Context context) {
        super(context);
    }

    /**
     * An overload taking the V2 interface; the parent's setDismissListener stays callable.
     * listener must not be null, since each callback calls it directly.
     */
    public void setDismissListener(final DismissListener listener) {
        setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                listener.onConfirm();
            }

            @Override
            public void onClickCancel() {
                listener.onCancel();
            }

            @Override
            public void Trigger(Object obj) {
                listener.onResult(obj);
            }
        });
    }
}
