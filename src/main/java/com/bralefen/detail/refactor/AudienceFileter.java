package com.bralefen.detail.refactor;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatAudiences;
import com.prinono.zego.LiveMode;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Cleans the audience list a room receives before it is shown: entries without a user, and a
 * user listed twice, are dropped.
 */
public class AudienceFileter {
    private static LiveMode liveMode;

    public static void setLiveMode(LiveMode mode) {
        liveMode = mode;
    }

    public static void filter(ChatAudiences audiences) {
        if (audiences == null || audiences.audiences == null) {
            return;
        }
        Set<String> uids = new HashSet<>();
        for (Iterator<AuchorBean> it = audiences.audiences.iterator(); it.hasNext(); ) {
            AuchorBean user = it.next();
            if (user == null || user.uid == null || !uids.add(user.uid)) {
                it.remove();
            }
        }
    }
}
