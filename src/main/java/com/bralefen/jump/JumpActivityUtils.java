package com.bralefen.jump;

import android.content.Context;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.main.exploretag.ChannelPageActivity;

/**
 * Opens pages by what they show.
 */
public class JumpActivityUtils {
    /** A topic's page: the channel of its tag. */
    public static void jumpToTopic(Context context, String topic) {
        ChannelPageActivity.start(context, new TitleCategoryBean(topic, topic), "search");
    }
}
