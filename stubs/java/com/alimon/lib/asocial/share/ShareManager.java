// Stand-in for the social-share SDK (WeChat, moments, QQ, QZone, Weibo): no share app is reachable
// here, so every share answers not shared (the listener hears an error).
package com.alimon.lib.asocial.share;

import android.app.Activity;
import android.content.Context;

public class ShareManager {

    public enum ShareChannel {
        WEIXIN("weixin"), WEIXIN_CIRCLE("pengyouquan"), QQ("qq"), QZONE("qzone"), WEIBO("weibo"), HJIM("hjim"), CIPHER("cipher");

        private final String channelName;

        ShareChannel(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelName() {
            return channelName;
        }
    }

    /** Whether a share app is installed: none here. */
    public static boolean isAvailable(Context context) {
        return false;
    }

    /** Shares to the channel; the listener hears "not shared". */
    public static void share(Activity activity, ShareChannel channel, String title, String desc, String url, String imageUrl,
                             ShareListener listener) {
        if (listener != null) {
            listener.onError("-1", "not shared");
        }
    }
}
