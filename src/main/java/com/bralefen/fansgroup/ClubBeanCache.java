/*
 * Keeps one ClubBean per anchor uid in a single shared instance; all three of its methods lock on
 * that instance, so calls from different threads see one consistent map.
 */
package com.bralefen.fansgroup;

import com.bralefen.bean.ClubBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's fans-club membership in each anchor's club, as the rooms last told it.
 */
public class ClubBeanCache {
    private static final ClubBeanCache INSTANCE = new ClubBeanCache();
    private final Map<String, ClubBean> clubs = new HashMap<>();

    public static ClubBeanCache getInstance() {
        return INSTANCE;
    }

    public synchronized ClubBean getClubBean(String anchorUid) {
        return clubs.get(anchorUid);
    }

    public synchronized void putClubBean(String anchorUid, ClubBean bean) {
        // A null bean removes the anchor's entry, so getClubBean then returns null, the same as
        // for an anchor never stored.
        if (bean == null) {
            clubs.remove(anchorUid);
        } else {
            clubs.put(anchorUid, bean);
        }
    }

    public synchronized void clear() {
        clubs.clear();
    }
}
