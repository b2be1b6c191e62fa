package com.bralefen.main.feed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The list's loaders write the next page under either name (the feeds' loadMore, the fans-group
 * members' footerRefresh): the list's call reaches each, and a page told by onComplete is a further page.
 */
public class RecyclerListViewWrapperTest {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void theNextPageReachesTheLoaderUnderTheNameItWrites() {
        RecyclerListViewWrapper.RefreshCallback<String, String> callback = new RecyclerListViewWrapper.RefreshCallback<String, String>() {
            public void onHeadRefresh(String data, boolean success, boolean hasMore) {
                heard.add("head " + data);
            }

            public void onFooterRefresh(String data, boolean success, boolean hasMore) {
                heard.add("footer " + data);
            }
        };
        RecyclerListViewWrapper.RefreshListener<String, String> members = new RecyclerListViewWrapper.RefreshListener<String, String>() {
            public void footerRefresh(RecyclerListViewWrapper.RefreshCallback<String, String> cb) {
                cb.onComplete("members", true, false);
            }
        };
        RecyclerListViewWrapper.RefreshListener<String, String> feeds = new RecyclerListViewWrapper.RefreshListener<String, String>() {
            public void loadMore(RecyclerListViewWrapper.RefreshCallback<String, String> cb) {
                cb.onFooterRefresh("feeds", true, false);
            }
        };
        members.onLoadMore(callback);
        feeds.onLoadMore(callback);
        assertEquals(List.of("footer members", "footer feeds"), heard);
    }
}
