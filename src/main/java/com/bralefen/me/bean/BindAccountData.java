package com.bralefen.me.bean;

import java.util.List;

/**
 * The user's bound accounts.
 */
public class BindAccountData {
    public List<BindAccountInfo> list;
}
