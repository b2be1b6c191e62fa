package com.bralefen.redpacket.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The world red packet's code.
 */
public class WorldRedPacketCodeDialog extends Dialog {
    public WorldRedPacketCodeDialog(Context context) { super(context); }

    private String code;

    /** The code a viewer types to take the packet. */
    public void setCode(String code) {
        this.code = code;
        setTitle(code);
    }
}
