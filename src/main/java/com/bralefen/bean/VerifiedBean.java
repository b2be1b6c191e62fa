package com.bralefen.bean;

import java.io.Serializable;

/** A user's verification: its type, real name, credentials, and whether it is an official account. */
public class VerifiedBean implements Serializable {
    public int type;
    public String realname;
    public String credentials;
    public boolean official;
}
