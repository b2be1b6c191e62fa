package com.bralefen.bean;

/**
 * A private live's state for the watching user: whether the user has passed its gate and may
 * invite others.
 */
public class PrivacyInfo {
    public boolean authorized;

    public boolean isAuthorized() {
        return authorized;
    }
}
