/*
 * Exercises RecyclerListViewWrapper's refresh contracts without a server. A RefreshListener may
 * override either loadMore or footerRefresh, and onLoadMore must reach whichever one is written; a
 * callback's onComplete counts as a footer result. The second test shows that a first-page refresh
 * started while a next page is pending makes that late page be ignored.
 */
package com.bralefen.main.feed;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The list's loaders write the next page under either name (the feeds' loadMore, the fans-group
 * members' footerRefresh): the list's call reaches each, and a page told by onComplete is a further page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerListViewWrapperTest {
    /**
     * Collects, in order, what the callback hears in the first test.
     */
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
                // onComplete here is expected to arrive as onFooterRefresh, giving "footer
                // members".
                cb.onComplete("members", true, false);
            }
        };
        RecyclerListViewWrapper.RefreshListener<String, String> feeds = new RecyclerListViewWrapper.RefreshListener<String, String>() {
            public void loadMore(RecyclerListViewWrapper.RefreshCallback<String, String> cb) {
                cb.onFooterRefresh("feeds", true, false);
            }
        };
        // Both calls go through onLoadMore, the list's entry point, not through the methods each
        // listener overrides.
        members.onLoadMore(callback);
        feeds.onLoadMore(callback);
        assertEquals(List.of("footer members", "footer feeds"), heard);
    }

    @Test
    public void aPullWhileTheNextPageLoadsShowsOnlyTheNewFirstPage() {
        // Holds each next-page callback so the test can answer it late; onLoadingShown, for the
        // list's end coming into view, is what asks onLoadMore for page 2.
        List<RecyclerListViewWrapper.RefreshCallback<List<String>, List<String>>> further = new ArrayList<>();
        // rows mirrors the adapter: replaceItems clears and refills it, and appendItems adds to
        // its end.
        List<String> rows = new ArrayList<>();
        RecyclerListViewWrapper<List<String>, List<String>> list = new RecyclerListViewWrapper<>(RuntimeEnvironment.getApplication());
        RecyclerListViewWrapper.RefreshAdapter<List<String>, List<String>> adapter =
                new RecyclerListViewWrapper.RefreshAdapter<List<String>, List<String>>(list, RuntimeEnvironment.getApplication()) {
            public int getDataItemCount() { return rows.size(); }
            public int getDataItemViewType(int position) { return 0; }
            public void onBindDataViewHolder(FeedViewHolder holder, int position) { }
            public FeedViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) { return new FeedViewHolder(new TextView(parent.getContext())); }
            public void replaceItems(List<String> page) { rows.clear(); rows.addAll(page); }
            public void appendItems(List<String> page) { rows.addAll(page); }
        };
        list.setup(new LinearLayoutManager(RuntimeEnvironment.getApplication()), adapter, new RecyclerListViewWrapper.RefreshListener<List<String>, List<String>>() {
            public void onRefresh(RecyclerListViewWrapper.RefreshCallback<List<String>, List<String>> cb, boolean auto) {
                // Every refresh answers at once with the same two-item first page and hasMore
                // true.
                cb.onHeadRefresh(List.of("new 1", "new 2"), true, true);
            }

            public void onLoadMore(RecyclerListViewWrapper.RefreshCallback<List<String>, List<String>> cb) {
                further.add(cb);
            }
        }, null);
        // First page: rows become new 1, new 2, and hasMore lets the list ask for more.
        list.refresh();
        // the end of the list asks for page 2; the user pulls before it comes, and it comes late
        list.onLoadingShown();
        // This second refresh comes while the page-2 callback is still unanswered and replaces
        // rows with the same first page.
        list.refresh();
        further.get(0).onFooterRefresh(List.of("old 3"), true, false);
        // Had the late page been appended, rows would read new 1, new 2, old 3; the assertion
        // requires that page to be dropped.
        assertEquals(List.of("new 1", "new 2"), rows);
    }
}
