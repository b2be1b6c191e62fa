package com.bralefen.battle;

import android.app.Activity;
import android.app.Dialog;

/**
 * Asks the anchor to switch the battle report shown.
 */
public class BattleQuickSwitchDialog extends Dialog {
    public interface BattleSwitchListener { void onSwitch(String id, String content); }
    private BattleSwitchListener switchListener
    ;public BattleQuickSwitchDialog(Activity activity) { super(activity); }

}
