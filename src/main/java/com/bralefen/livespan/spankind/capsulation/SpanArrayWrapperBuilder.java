package com.bralefen.livespan.spankind.capsulation;

import com.bralefen.livespan.lib.base.SpanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of span data a chat line carries (a chat message's mBaseSpannableImp).
 */
public class SpanArrayWrapperBuilder {

    public static List<SpanBean> build() {
        return new ArrayList<>();
    }
}
