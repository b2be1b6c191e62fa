/*
 * Offers a pushed battle as an alert with a switch button and a cancel button. bindMessage stores
 * the push and puts its title and text on the dialog. The switch button passes the push's uid and
 * battleId to the listener, then dismisses the dialog.
 */
package com.bralefen.battle;

import com.bralefen.battle.model.BattlePushDialogMessage;
import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks the anchor to switch the battle report shown.
 */
public class BattleQuickSwitchDialog extends AlertDialog {
    public interface BattleSwitchListener { void onSwitch(String id, String content); }
    private BattleSwitchListener switchListener
    ;public BattleQuickSwitchDialog(Activity activity) {
        super(activity);
        // Both buttons close the dialog, but only the positive one reports the switch.
        setButton(BUTTON_POSITIVE, "切换", (dialog, which) -> confirm());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }

    private BattlePushDialogMessage message;

    public void setSwitchListener(BattleSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /** Shows the pushed battle; the anchor's yes switches the board to it. */
    public void bindMessage(BattlePushDialogMessage message) {
        this.message = message;
        setTitle(message.mTitle);
        setMessage(message.mText);
    }

    public void confirm() {
        // Without a listener or a bound message, the switch button only closes the dialog.
        if (switchListener != null && message != null) {
            switchListener.onSwitch(message.uid, message.battleId);
        }
        dismiss();
    }
}
