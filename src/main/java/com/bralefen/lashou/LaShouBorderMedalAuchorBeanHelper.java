package com.bralefen.lashou;

import com.bralefen.bean.AuchorBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The border and medal look of the users seen in a room, kept by uid so that each chat line shows them; dropped when
 * the room is left (clear) or the looks change (refresh).
 */
public class LaShouBorderMedalAuchorBeanHelper {
    private static final LaShouBorderMedalAuchorBeanHelper INSTANCE = new LaShouBorderMedalAuchorBeanHelper();
    private final Map<String, AuchorBean> users = new HashMap<>();

    public static LaShouBorderMedalAuchorBeanHelper getInstance() {
        return INSTANCE;
    }

    public void put(AuchorBean user) {
        if (user != null && user.uid != null) {
            users.put(user.uid, user);
        }
    }

    public AuchorBean get(String uid) {
        return users.get(uid);
    }

    public void refresh() {
        users.clear();
    }

    public void clear() {
        users.clear();
    }
}
