/*
 * Fetches the follow feed from the newsFeedsUrl endpoint and turns each JSON answer into a
 * FocusData of typed feeds. onRefresh and onLoadMore both go through load, which sends the filter
 * and, for later pages, the offset returned by the previous successful page. On success the page's
 * offset is stored for the next call. On failure errno and errmsg are kept for the caller to read.
 * parse and parseFeed pick a class for each feed object from its "type" field and let Gson fill
 * it.
 */
package com.bralefen.main.focus;

import com.bralefen.bean.ActionFeed;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.TagsBannerFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.ImageFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.ReplayCollectionInfo;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.WebDynamicFeed;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the follow feed page by page from the server (the feeds of the users the viewer follows,
 * filtered by filterValue: 0 all, 1 lives only). A viewer who follows nobody gets one
 * RecommendFollowFeed.
 */
public class ExploreFocusDataLoader implements RecyclerListViewWrapper.RefreshListener<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> {

    /** The first page of the follow feed. */
    public static class ExploreFocusDataWrapper {
        private final FocusData data;

        public ExploreFocusDataWrapper(FocusData data) {
            this.data = data;
        }

        public FocusData getData() {
            return data;
        }
    }

    private static final Gson GSON = new Gson();

    private int filterValue;
    /**
     * Written by each successful page and read by onLoadMore; a failure leaves it alone, so a
     * retried load more asks with the same offset.
     */
    private String offset;
    /**
     * Set to 1 by a successful refresh and raised by one for each successful load more; failures
     * leave it unchanged.
     */
    private int currentPage;
    /** The error of the last failed page: errno and the server's message. */
    int errno;
    String errmsg;

    public void setFilterValue(int filterValue) {
        this.filterValue = filterValue;
    }

    /** The number of pages loaded since the last refresh. */
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onRefresh(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback, boolean isAutoRefresh) {
        // A refresh sends no offset parameter at all.
        load(null, new PageListener() {
            @Override
            public void onPage(FocusData data, boolean success) {
                if (success) {
                    currentPage = 1;
                }
                // On failure data is null, so the wrapper passed is null and the && keeps
                // data.more from being read; more is false on every failure.
                callback.onHeadRefresh(success ? new ExploreFocusDataWrapper(data) : null, success, success && data.more);
            }
        });
    }

    @Override
    public void onLoadMore(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback) {
        load(offset, new PageListener() {
            @Override
            public void onPage(FocusData data, boolean success) {
                if (success) {
                    currentPage++;
                }
                // Unlike a refresh, the raw FocusData goes to the callback, and it is null on
                // failure.
                callback.onFooterRefresh(data, success, success && data.more);
            }
        });
    }

    private interface PageListener {
        void onPage(FocusData data, boolean success);
    }

    private void load(String from, final PageListener listener) {
        JsonRequest request = new JsonRequest(HttpConstant.FEED.newsFeedsUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A response without a "data" object parses as an empty page with no feeds and
                // more false.
                FocusData page = parse(data == null ? new JSONObject() : data);
                // The offset is stored before the listener runs, so a load more started from
                // inside onPage already uses it.
                offset = page.offset;
                listener.onPage(page, true);
            }

            @Override
            public void onError(HttpError error, int code, String msg, JSONObject data) {
                // ExploreFocusListWrapper, in this package, reads these after a failed refresh to
                // report the error.
                errno = code;
                errmsg = msg;
                listener.onPage(null, false);
            }
        });
        // filterValue is read when the request is built, so a setFilterValue call takes effect
        // from the next load on.
        request.addGetParameter("filter", String.valueOf(filterValue));
        if (from != null) {
            request.addGetParameter("offset", from);
        }
        HttpClient.addRequest(request);
    }

    static FocusData parse(JSONObject data) {
        FocusData page = new FocusData();
        page.offset = data.optString("offset");
        page.more = data.optBoolean("more");
        JSONArray feeds = data.optJSONArray("feeds");
        // The null check sits in the loop condition, so a page without a "feeds" array yields no
        // feeds; entries that are not objects come back null from parseFeed and are skipped.
        for (int i = 0; feeds != null && i < feeds.length(); i++) {
            BaseFeed feed = parseFeed(feeds.optJSONObject(i));
            if (feed != null) {
                page.feeds.add(feed);
            }
        }
        return page;
    }

    /** A feed by its type; a forward with its origin. */
    public static BaseFeed parseFeed(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Gson builds whichever class classOf picks; a missing "type" reads as 0 and falls to
        // BaseFocusFeed.
        BaseFeed feed = GSON.fromJson(json.toString(), classOf(json.optInt("type")));
        if (feed instanceof ForwardFeed) {
            // The origin is parsed by this same method, so a forward of a forward recurses; an
            // origin that is absent or not a BaseFocusFeed leaves origin null.
            BaseFeed origin = parseFeed(json.optJSONObject("origin"));
            ((ForwardFeed) feed).origin = origin instanceof BaseFocusFeed ? (BaseFocusFeed) origin : null;
        }
        return feed;
    }

    private static Class<? extends BaseFeed> classOf(int type) {
        switch (type) {
            case 1:
                return LiveFeed.class;
            case 2:
                return ReplayFeed.class;
            case 3:
                return ImageFeed.class;
            case 4:
                return VideoFeed.class;
            case 5:
                return ForwardFeed.class;
            case 8:
                return ReplayCollectionInfo.class;
            case 12:
                return ActionFeed.class;
            case 15:
                return RecommendFollowFeed.class;
            case 16:
                return VoteFeed.class;
            case 19:
                return TagsBannerFeed.class;
            case 20:
                return WebDynamicFeed.class;
            // Example: type 5 yields ForwardFeed, while an unlisted type such as 7 yields the
            // plain BaseFocusFeed.
            default:
                return BaseFocusFeed.class;
        }
    }
}
