/*
 * Shows a paged list of rank entries fetched by POST from a contribution endpoint, plus a keyword
 * search mode that fetches from a separate endpoint into the same list. loadData is the single
 * entry point: it checks connectivity and the loading flag, posts loading messages to a
 * WeakHandler, then calls requestSearch or requestRankList according to searching. Each parsed
 * unfiltered response copies offset, hasMore and the adapter rows into a Cache, so leaving search
 * restores that list through restoreFromCache without a network call. Handler messages drive the
 * loading view, the error toast and the footer state, and each show method makes exactly one of
 * five views visible.
 */
package com.bralefen.me.nobilitysetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.search.CallBack;
import com.bralefen.search.SearchHolder;
import com.bralefen.search.SearchTopBar;
import com.bralefen.search.view.SearchSuggestView;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implementing WeakHandler.IHandler lets the handler field deliver its messages to handleMessage
 * below.
 */
public class NobilityGiftRankHiddenListActivity extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {

    /** Snapshot of the unfiltered list, restored when the search is left. */
    static class Cache {
        /**
         * Cleared and refilled from the adapter after each parsed unfiltered response, so it holds
         * whatever the adapter held after the latest page.
         */
        final ArrayList<RankInfoBean> rankList = new ArrayList<>();

        /**
         * Copied from the last unfiltered response; restoreFromCache writes these back into the
         * activity's own offset and hasMore.
         */
        int offset;
        boolean hasMore;
    }

    private final Cache cache = new Cache();

    private TopBarView topBar;

    /**
     * True only between onSearch and the next onCancel, onShow or onClear; loadData uses it to
     * choose the endpoint, and search responses arriving after it turns false are dropped.
     */
    private boolean searching = false;

    /**
     * Paging cursor posted to the rank endpoint; 0 means the first page, and each response
     * overwrites it with the server's next value.
     */
    private int offset = 0;
    /**
     * Set in onDestroy; every network callback checks it first, so no view is touched after the
     * activity is gone.
     */
    private boolean destroyed = false;

    private ViewEmpty emptyView = null;
    private View loadingView;
    private View errorView;
    private RefreshListView listView;
    /**
     * Blocks a second request while one is pending; set in loadData and cleared by both callbacks
     * and by restoreFromCache.
     */
    private boolean loading;
    private boolean needRefresh = false;
    private boolean hasMore = true;

    private NobilityGiftRankHiddenListAdapter adapter;

    /**
     * The offset tested here has already been overwritten by the response, so a server offset of 0
     * or a top refresh passes true to setData and scrolls to row 0, otherwise false. A null or
     * empty list changes nothing, leaving the view state to the caller.
     */
    private void showRankList(ArrayList<RankInfoBean> list, boolean topNeedRefresh) {
        if (list != null && list.size() > 0) {
            if (offset == 0 || topNeedRefresh) {
                adapter.setData(list, true);
                listView.setSelection(0);
            } else {
                adapter.setData(list, false);
            }
            showList();
            topBar.rightButton.setEnabled(true);
        }
    }

    /**
     * Pull refreshes are disabled for search results, and the adapter's list is cleared before
     * sending, so results never mix with ranking rows.
     */
    private void requestSearch(final boolean topNeedRefresh) {
        listView.setFooterRefreshEnabled(false);
        listView.setHeaderRefreshEnabled(false);
        adapter.getData().clear();
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {

            @Override
            public void onAsyncResponse(JSONObject json) {

            }

            @Override
            public void onFailure(HttpError error, int id, String json, JSONObject jsonObject) {
                // Message 3201 shows the network toast and the error view only if no rows are
                // loaded; a non-empty server text is toasted as well.
                if (destroyed) return;
                listView.finishFooterRefresh(true);
                loading = false;
                listView.finishHeaderRefresh();
                handler.sendEmptyMessage(3201);
                if (!TextUtils.isEmpty(json)) {
                    ToastUtils.showToast(BaseApplication.getContext(), json);
                }
            }

            @Override
            public void onResponse(JSONObject json) {
                // The searching check drops a late search response after the user has left search,
                // so it cannot overwrite the list restored from the cache.
                if (destroyed || !searching) return;
                loading = false;
                listView.finishHeaderRefresh();
                listView.finishFooterRefresh(true);
                if (json == null) {
                    return;
                }
                try {
                    JSONObject jsonData = json.optJSONObject("data");
                    if (jsonData == null) {
                        return;
                    }
                    // Any exception from parsing or display is caught and only logged, leaving the
                    // current view as it was.
                    RankBean bean = JSONUtils.fromJson(RankBean.class, jsonData.toString());
                    if (bean != null) {
                        offset = bean.offset;
                        hasMore = bean.more;

                        ArrayList<RankInfoBean> rank = bean.rank;
                        if (rank != null && rank.size() > 0) {
                            showRankList(rank, topNeedRefresh);
                            handler.sendEmptyMessage(3204);
                            showList();
                        } else {
                            LivingLog.log("savelive", "获取网络数据 is null");
                            // No result rows with an empty adapter shows the search hint view
                            // rather than the generic empty view.
                            if (adapter.getCount() <= 0) {
                                showSearchEmpty();
                            }
                        }
                    } else {
                        if (adapter.getCount() == 0) {
                            showSearchEmpty();
                        }
                    }
                } catch (Throwable t) {
                    LivingLog.log("devuser", "解析出错");
                }
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("f", "android_new");
        // The f parameter goes into the URL query; the token and keyword travel as security POST
        // parameters.
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.searchSendRankUrl, map);
        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        request.addSecurityPostParameter("keyword", keyword);
        HttpClient.send(request);
    }

    private void requestRankList(final boolean topNeedRefresh) {
        // Re-enables both pull refreshes, undoing requestSearch.
        listView.setFooterRefreshEnabled(true);
        listView.setHeaderRefreshEnabled(true);
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
            @Override
            public void onAsyncResponse(JSONObject jsonObject) {

            }

            @Override
            public void onFailure(HttpError error, int id, String json, JSONObject errorObject) {
                if (destroyed) return;
                listView.finishFooterRefresh(true);
                loading = false;
                listView.finishHeaderRefresh();
                handler.sendEmptyMessage(3201);
                if (!TextUtils.isEmpty(json)) {
                    ToastUtils.showToast(BaseApplication.getContext(), json);
                }
            }

            @Override
            public void onResponse(JSONObject json) {
                if (destroyed) return;
                loading = false;
                listView.finishHeaderRefresh();
                listView.finishFooterRefresh(true);
                if (json == null) {
                    return;
                }
                try {
                    JSONObject jsonData = json.optJSONObject("data");
                    if (jsonData == null) {
                        return;
                    }
                    RankBean bean = JSONUtils.fromJson(RankBean.class, jsonData.toString());
                    if (bean != null) {
                        offset = bean.offset;
                        hasMore = bean.more;

                        // The cache is updated before the rows are shown, so even a response with
                        // no rows records the server's offset and hasMore.
                        cache.offset = offset;
                        cache.hasMore = hasMore;
                        cache.rankList.clear();

                        ArrayList<RankInfoBean> rank = bean.rank;
                        if (rank != null && rank.size() > 0) {
                            showRankList(rank, topNeedRefresh);
                            cache.rankList.addAll(adapter.getData());
                            handler.sendEmptyMessage(3204);
                            showList();
                        } else {
                            LivingLog.log("savelive", "获取网络数据 is null");
                            // The cache is refilled from the adapter even when this page is empty,
                            // so rows loaded earlier stay in the snapshot.
                            cache.rankList.addAll(adapter.getData());
                            if (adapter.getCount() <= 0) {
                                showEmpty();
                            }
                        }
                    } else {
                        if (adapter.getCount() == 0) {
                            showEmpty();
                        }
                    }
                } catch (Throwable t) {
                    LivingLog.log("devuser", "解析出错");
                }
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.LASHOU.queryContributionUrl, map);
        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
        // The offset is 0 on first load and after a top refresh reset in loadData; otherwise it is
        // the value the previous response returned.
        request.addSecurityPostParameter("offset", String.valueOf(offset));
        HttpClient.send(request);
    }

    private View searchHintView;
    private SearchTopBar searchTopBar;
    private SearchSuggestView searchSuggestView;
    private SearchHolder searchHolder;
    private String keyword;

    /**
     * History display is off, yet onPause and onResume still save and load history under a fixed
     * key.
     */
    private void initSearchView() {
        searchHintView = findViewById(R.id.cxz);
        searchTopBar = findViewById(R.id.cz5);
        searchSuggestView = findViewById(R.id.cz1);
        searchHolder = new SearchHolder(searchTopBar, searchSuggestView);
        searchHolder.setShowHistory(false);
        searchHolder.callBack = new CallBack() {
            @Override
            public void onCancel() {
                searching = false;
                // Cancelling hides the search bar content, returns to the cached list and
                // dismisses the keyboard.
                searchTopBar.getContentView().setVisibility(View.GONE);
                restoreFromCache();
                Utils.hideKeyboard(NobilityGiftRankHiddenListActivity.this);
            }

            @Override
            public void onShow() {
                // Opening the search bar also leaves search mode and shows the cached list until a
                // keyword is submitted.
                searchTopBar.getContentView().setVisibility(View.VISIBLE);
                searching = false;
                restoreFromCache();
            }

            @Override
            public void onSearch(@NotNull String keyword) {
                // searching must be true before loadData so that it routes to requestSearch and
                // posts the loading message.
                searching = true;

                NobilityGiftRankHiddenListActivity.this.keyword = keyword;

                searchSuggestView.setVisibility(View.GONE);
                loadData(true, keyword);
            }

            @Override
            public void onClear() {
                searching = false;
                restoreFromCache();
            }
        };
    }

    /**
     * Ends any refresh indicators and clears loading so a new request can start at once, then
     * restores paging state and rows from the cache.
     */
    private void restoreFromCache() {
        listView.setFooterRefreshEnabled(true);
        listView.setHeaderRefreshEnabled(true);
        searchSuggestView.setVisibility(View.INVISIBLE);
        loading = false;
        listView.finishHeaderRefresh();
        listView.finishFooterRefresh(true);
        offset = cache.offset;
        hasMore = cache.hasMore;

        ArrayList<RankInfoBean> rank = cache.rankList;
        if (rank.size() > 0) {
            adapter.setData(rank, true);
            listView.setSelection(0);
            handler.sendEmptyMessage(3204);
            showList();
        } else {
            LivingLog.log("savelive", "获取网络数据 is null");
            // An empty cache shows the empty view only when the adapter also has no rows.
            if (adapter.getCount() <= 0) {
                showEmpty();
            }
        }
    }

    /**
     * Example: the first load with offset 0 posts 3203 for the loading view. A header refresh with
     * offset 20 resets offset to 0 but keeps the list visible under the refresh header, while a
     * footer refresh keeps 20 to fetch the next page. While searching, the loading view is posted
     * in either case.
     */
    private void loadData(boolean topNeedRefresh, String query) {
        if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
            // The offline path sends 3201 without setting loading, so a retry stays possible.
            handler.sendEmptyMessage(3201);
            return;
        }
        if (loading) {
            return;
        }
        // Set before any handler message is posted, so a second call made before the loading view
        // appears is already rejected.
        loading = true;
        if (offset == 0) {
            handler.sendEmptyMessage(3203);
        } else {
            if (topNeedRefresh) {
                offset = 0;
            }
            if (searching) {
                handler.sendEmptyMessage(3203);
            }
        }

        if (searching) {
            requestSearch(topNeedRefresh);
        } else {
            requestRankList(topNeedRefresh);
        }
    }

    /**
     * Every show method sets one of the five views visible and the other four gone, so calling any
     * one of them fully decides the screen.
     */
    private void showError() {
        searchHintView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        searchHintView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        searchHintView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        searchHintView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showSearchEmpty() {
        searchHintView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Runs through message 3204 after rows are shown; search mode always disables the footer,
     * otherwise hasMore switches between footer loading and the no-more marker.
     */
    private void updateFooterState() {
        if (searching) {
            listView.setFooterRefreshEnabled(false);
        } else {
            if (hasMore) {
                listView.setFooterRefreshEnabled(true);
                listView.setNoMoreVisible(false);
            } else {
                listView.setFooterRefreshEnabled(false);
                listView.setNoMoreVisible(true);
            }
        }
    }

    /**
     * Matches on uid with TextUtils.equals, which accepts nulls, and updates every cached match,
     * so a later restore from the cache shows the new hide state.
     */
    public void updateHideState(RankInfoBean newBean) {
        for (RankInfoBean oldBean : cache.rankList) {
            if (TextUtils.equals(oldBean.uid, newBean.uid)) {
                oldBean.is_hide = newBean.is_hide;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // loading
            case 3203:
                showLoading();
                break;
            // no data
            case 3202:
                showEmpty();
                break;
            // request failed
            case 3201:
                ToastUtils.showToast(BaseApplication.getContext(), ImConst.NET_ERROR_TIP);
                // Failing to load a further page keeps the existing rows and only shows the toast.
                if (adapter.getCount() == 0) {
                    showError();
                }
                break;
            // refresh footer state
            case 3204:
                updateFooterState();
                break;
        }
    }

    /**
     * Initialised with the instance, so it is ready before onCreate's first loadData.
     */
    private Handler handler = new WeakHandler(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coh:
                // The retry button reloads from the top with the current keyword, in whichever
                // mode is active.
                loadData(true, keyword);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dn);
        topBar = (TopBarView) findViewById(R.id.c3b);
        topBar.titleView.setText(StringUtils.getString(R.string.b74));
        topBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The right button stays gone here; showRankList only enables it.
        topBar.rightButton.setVisibility(View.GONE);

        initSearchView();

        emptyView = (ViewEmpty) findViewById(R.id.adc);
        emptyView.setEmptyText(StringUtils.getString(R.string.b8z));
        loadingView = findViewById(R.id.brx);
        errorView = findViewById(R.id.ae0);
        // The retry button is wired to onClick above.
        findViewById(R.id.coh).setOnClickListener(this);

        errorView.setVisibility(View.GONE);
        listView = (RefreshListView) findViewById(R.id.c3c);
        listView.setHeaderRefreshEnabled(true);
        // The footer stays disabled until the first unfiltered response's callback enables it.
        listView.setFooterRefreshEnabled(false);
        listView.setOnRefreshListener(new RefreshAbsListView.OnRefreshListener() {
            @Override
            public void footerRefresh() {
                loadData(false, "");
            }

            @Override
            public void headerRefresh() {
                loadData(true, keyword);
            }
        });

        // The adapter must exist before loadData, since both response callbacks and
        // restoreFromCache read it.
        adapter = new NobilityGiftRankHiddenListAdapter(this);
        listView.setAdapter(adapter);

        // The initial load runs with offset 0 and searching false, so it posts the loading view
        // and fetches the first ranking page.
        loadData(false, "");
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with loadHistory in onResume under the same key.
        searchHolder.saveHistory("nobility_hidden_search");
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchHolder.loadHistory("nobility_hidden_search");

        // Only resets the cursor so the next load starts from the first page; it does not start a
        // request itself.
        if (needRefresh) {
            needRefresh = false;
            this.offset = 0;
        }
    }
}
