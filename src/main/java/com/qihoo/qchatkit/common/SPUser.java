package com.qihoo.qchatkit.common;

import android.content.Context;

import com.bralefen.preference.MMKVPreference;

/**
 * The chat user's own preference file.
 */
public class SPUser {
    public static final String NAME = "qchat_user";

    /** Moves the chat user's preferences into the MMKV store when that store is on. */
    public static void importToMMKV(Context context) {
        MMKVPreference.init(context, NAME, NAME);
    }
}
