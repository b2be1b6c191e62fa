package com.bralefen.battle.model;

import com.bralefen.push.bean.BasePushMessage;

/**
 * The push that asks the anchor to switch the battle shown.
 */
public class BattlePushDialogMessage extends BasePushMessage {
    /** The live whose board switches, and the battle it switches to. */
    public String uid;
    public String battleId;
}
