package com.bralefen.sharelink.bean;

/**
 * How a share code opens: whether the user must be signed in, and whether a tip comes before the
 * sign-in page.
 */
public class CipherParseOptionsBean {
    public boolean require_login;
    public boolean tips_before_login;
}
