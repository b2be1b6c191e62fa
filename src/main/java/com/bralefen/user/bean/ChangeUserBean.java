package com.bralefen.user.bean;

import org.json.JSONObject;

/**
 * Posted when the signed-in account changed: the new user's info, and whether it was a switch
 * from another account.
 */
public class ChangeUserBean {
    public JSONObject user;
    public boolean isSwitchAccount;
}
