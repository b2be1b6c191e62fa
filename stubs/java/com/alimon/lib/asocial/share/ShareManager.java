// Stand-in for the third-party share SDK's manager. No third-party app is installed here, so a
// share is never made: the listener hears onCancel.
package com.alimon.lib.asocial.share;

import android.app.Activity;
import android.content.Context;

public class ShareManager {
    public enum ShareChannel {
        WEIXIN("weixin"), WEIXIN_CIRCLE("circle"), QQ("qq"), QZONE("qzone"), WEIBO("weibo"), HJIM("hjim"), CIPHER("cipher");

        private final String name;

        ShareChannel(String name) {
            this.name = name;
        }

        public String getChannelName() {
            return name;
        }
    }

    /** Registers the share SDK with the activity: nothing to register here. */
    public static void register(Activity activity) {
    }

    /** Whether a share app is there to share to: none is. */
    public static boolean isAvailable(Context context) {
        return false;
    }

    /** Shares on the channel: not shared. */
    public static void share(Activity activity, ShareChannel channel, ShareListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
