/*
 * Keeps new-follower pushes in one shared list and drops them by trace id, by age or all at once;
 * each method locks the single instance.
 */
package com.bralefen.push;

import com.bralefen.push.bean.PushFollowerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-follower pushes held in memory (once they moved out of the database), latest last.
 */
public class PushFollowerManager {
    private static final PushFollowerManager instance = new PushFollowerManager();

    private final List<PushFollowerBean> followers = new ArrayList<>();

    public static PushFollowerManager getInstance() {
        return instance;
    }

    public synchronized void delete(PushFollowerBean bean) {
        // Walks backward so each removal leaves the unchecked entries in place; every match goes,
        // and a null trace id removes nothing.
        for (int i = followers.size() - 1; i >= 0; i--) {
            if (bean.mTraceid != null && bean.mTraceid.equals(followers.get(i).mTraceid)) {
                followers.remove(i);
            }
        }
    }

    public synchronized void deleteAll() {
        followers.clear();
    }

    public synchronized void deleteBefore(long time) {
        for (int i = followers.size() - 1; i >= 0; i--) {
            // An entry exactly at the cutoff time stays.
            if (followers.get(i).mTime < time) {
                followers.remove(i);
            }
        }
    }

    public synchronized PushFollowerBean getLatestFollower() {
        return followers.isEmpty() ? null : followers.get(followers.size() - 1);
    }
}
