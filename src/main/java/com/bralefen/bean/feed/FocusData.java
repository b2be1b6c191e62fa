package com.bralefen.bean.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the follow feed: its feeds, the cursor of the next page and whether there is one.
 */
public class FocusData {
    public List<BaseFeed> feeds = new ArrayList<>();
    public String offset;
    public boolean more;
}
