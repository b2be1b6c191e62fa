package com.bralefen.bean;

import java.io.Serializable;

/**
 * A user's noble rank; mystery_online hides the user while online.
 */
public class NobleBean implements Serializable {
    public String id;
    public String mystery_id;
    public int level;
    public boolean mystery_online;
}
