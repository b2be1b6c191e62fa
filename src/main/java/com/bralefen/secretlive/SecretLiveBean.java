package com.bralefen.secretlive;

import java.io.Serializable;

/**
 * Who may watch a live: type 1 everyone, 2 from a user level, 3 with a password, 4 with a ticket
 * (its price).
 */
public class SecretLiveBean implements Serializable {
    public int type;
    public int level;
    public String password;
    public int ticket;

    public SecretLiveBean(int type) {
        this.type = type;
    }

    /** Any type but 1 keeps some viewers out. */
    public boolean isSecretLive() {
        return type > 1;
    }

    /** Drops the level, password and ticket of the type before. */
    public void reset() {
        level = 0;
        password = null;
        ticket = 0;
    }
}
