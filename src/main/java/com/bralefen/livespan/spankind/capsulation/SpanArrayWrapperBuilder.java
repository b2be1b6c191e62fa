package com.bralefen.livespan.spankind.capsulation;

import com.bralefen.livespan.lib.base.SpanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the list of spans (level, badges, knight ...) a chat message is drawn with.
 */
public class SpanArrayWrapperBuilder {
    public static List<SpanBean> build() {
        return new ArrayList<>();
    }
}
