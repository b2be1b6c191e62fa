package com.prinono.zego;

import android.content.Context;
import android.content.DialogInterface;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.lite.R;

/**
 * The noble's invisible mode while watching: whether the viewer hides, and the dialog that asks an
 * invisible viewer before an action that would show them (speaking, linking, sending).
 */
public class NobleInvisibleHelper {

    /**
     * Told when the viewer leaves invisible mode from a room's control.
     */
    public interface InvisibleCallBack {
        void onExitInvisible();
    }

    /**
     * The viewer's answer: leave invisible mode and go on, stay invisible and go on, or neither.
     */
    public interface InvisibleDialogCallBack {
        void onConfirm();

        void onContinue();

        void onCancel();
    }

    private static final NobleInvisibleHelper INSTANCE = new NobleInvisibleHelper();
    private static volatile boolean invisible;

    private CustomDialogNew dialog;

    public static NobleInvisibleHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isInvisible() {
        return invisible;
    }

    public static void setInvisible(boolean isInvisible) {
        invisible = isInvisible;
    }

    /**
     * A visible viewer goes on at once; an invisible one is asked first.
     */
    public void showInvisibleDialog(Context context, final InvisibleDialogCallBack callBack) {
        if (!invisible) {
            callBack.onContinue();
            return;
        }
        clear();
        dialog = new CustomDialogNew(context);
        dialog.setContentText(context.getString(R.string.noble_invisible_tip));
        dialog.setConfirmText(context.getString(R.string.noble_invisible_exit));
        dialog.setCancelText(context.getString(R.string.noble_invisible_stay));
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                setInvisible(false);
                callBack.onConfirm();
            }

            @Override
            public void onClickCancel() {
                callBack.onContinue();
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callBack.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * Closes a dialog still open, as the watch screen goes.
     */
    public void clear() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
