package com.bralefen.views.emojiedit.hotword;

import java.util.List;

/**
 * The hot words of a room, most fitting first.
 */
public class HotwordList {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
