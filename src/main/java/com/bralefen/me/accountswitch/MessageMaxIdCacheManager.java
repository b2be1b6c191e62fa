package com.bralefen.me.accountswitch;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.bean.BindAccountInfo;

import java.util.List;

/**
 * The latest message id seen of each bound account, to tell whether one has news.
 */
public class MessageMaxIdCacheManager {
    private static final MessageMaxIdCacheManager INSTANCE = new MessageMaxIdCacheManager();
    private static final String KEY = "bind_account_max_msg_id_";

    public static MessageMaxIdCacheManager getInstance() {
        return INSTANCE;
    }

    /** Whether any bound account has a message newer than the one last seen of it. */
    public boolean hasNewMessage(List<BindAccountInfo> accounts) {
        for (BindAccountInfo info : accounts) {
            if (info != null && info.max_msg_id > PreferenceManagerLite.getLong(KEY + info.uid, 0)) {
                return true;
            }
        }
        return false;
    }
}
