package com.bralefen.livespan.lib.base;

import android.util.SparseArray;

/**
 * The data of a chat line's spans, by span kind (66: the author's badges, 67: the author's knight group).
 */
public class SpanBean {
    private final SparseArray<Object> data = new SparseArray<>();

    public void setData(int type, Object value) {
        data.put(type, value);
    }

    public Object getData(int type) {
        return data.get(type);
    }
}
