package com.bralefen.bean.event;

/** Posted on the event bus when the user switches to another account. */
public class SwitchAccountEvent {
    /** 1 once the other account is signed in. */
    public int type;
}
