package com.qihoo.qchatkit.appintf.common;

import com.qihoo.qchatkit.bean.NobleInfo;

/** What the chat kit asks of the app: a noble's look for the chat bubbles. */
public class AppCommonHelper {

    /** The bubbles of the noble id, from the app's noble configuration; null when it has none. */
    public static void asyncGetNobleInfo(String nobleId, AppCommonAsyncActionListener<NobleInfo> listener) {
        listener.onResponse(NobleInfo.of(nobleId));
    }
}
