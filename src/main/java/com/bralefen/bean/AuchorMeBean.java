package com.bralefen.bean;

import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;

import java.util.Map;

/**
 * The signed-in user's own profile: the public one plus the user's options ("Y"/"N" by name),
 * states and, when asked for with need=knight, the nobility hiding privileges.
 */
public class AuchorMeBean extends AuchorBean {
    public Map<String, String> options;
    public boolean authenticated;
    public int guard_rank_state;
    public HiddenPrivilegeBean knight;
    public long balance;
    public int charm_level;
    public int newbiew;
    /** The membership the user holds, with the page that shows it. */
    public VipInfo vipInfo;
    public boolean show_game_center;

    public static class VipInfo {
        public String url;
    }
    /** The errno of the answer it came in. */
    public transient int errno;
}
