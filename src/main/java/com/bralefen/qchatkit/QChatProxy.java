/*
 * Holds the signed-in uid under one lock: login stores it, logout clears it, and isLoggedIn
 * reports whether one is set.
 */
package com.bralefen.qchatkit;

import android.content.Context;
import android.text.TextUtils;

/**
 * The group chat's session for the signed-in user.
 */
public class QChatProxy {
    private static final QChatProxy INSTANCE = new QChatProxy();

    private Context context;
    private String uid;

    public static QChatProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized boolean isLoggedIn() {
        return !TextUtils.isEmpty(uid);
    }

    public synchronized void login(String uid) {
        // An empty uid is stored as null, so isLoggedIn then returns false.
        this.uid = TextUtils.isEmpty(uid) ? null : uid;
    }

    public synchronized void logout() {
        uid = null;
    }
}
