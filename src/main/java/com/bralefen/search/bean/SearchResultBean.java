package com.bralefen.search.bean;

import com.bralefen.bean.AnchorProomBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * A row of the search results: itemType picks its kind (1 title, 2 user, 6 party room, 8 live,
 * 10 replay, 12 topic, the others "more" rows) and the field of that kind holds it.
 */
public class SearchResultBean {
    public int itemType;
    public String title;
    public AnchorProomBean publicRoom;
    public AuchorBean auchor;
    public String topic;
    public BaseFocusFeed lives;
    public BaseFocusFeed replay;
}
