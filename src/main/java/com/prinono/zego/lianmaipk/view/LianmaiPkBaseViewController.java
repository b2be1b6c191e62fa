/*
 * A base class for the PK view controllers that holds a LianmaiPkManager and a DialogController,
 * both given through setters. Unlike LianmaiPkBaseView it never looks up a manager by itself, so
 * getManager returns null until setManager has been called. The empty state methods are hooks that
 * subclasses override.
 */
package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.view.View;

import com.bralefen.base.viewcontroller.BaseViewController;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;

public class LianmaiPkBaseViewController extends BaseViewController {

    private LianmaiPkManager manager;
    private DialogController dialogController;

    @Override
    public void create(Context context, int layoutId) {
        super.create(context, layoutId);
    }

    @Override
    public void attach(Context context, View view) {
        super.attach(context, view);
    }

    protected DialogController getDialogController() {
        return dialogController;
    }

    public void setDialogController(DialogController dialogController) {
        this.dialogController = dialogController;
    }

    public void setManager(LianmaiPkManager manager) {
        this.manager = manager;
    }

    LianmaiPkManager getManager(){
        return manager;
    }

    /** The PK's score moved by the given amount toward this side (negative: away). */
    void onStateChanged(int state) {
    }

    /** The view's PK marks are taken off when the bar hides. */
    void clearState() {
    }

    public void resetState() {
    }

    /**
     * Confirmation callback. LianmaiPkPrepareView calls onConfirmed first when its confirm button
     * is pressed.
     */
    public interface DialogController {
        void onConfirmed();
    }
}
