/*
 * Runs the search page. A keyword from the button or the keyboard's search action resets the
 * result adapter and asks the server for all kinds at offset 0. Each "more" row asks for one kind,
 * starting from the count already shown. Replies are parsed into SearchInfoAll and passed to the
 * adapter with the keyword and offset they were asked for. The page stays registered on the event
 * bus from onCreate to onDestroy, so follow changes update the user rows.
 */
package com.bralefen.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.lite.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ToastUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Search: a keyword finds party rooms, users, lives, replays and topics, a few of each; a "more"
 * row loads the next of its kind. Follows made from the list show on it.
 */
public class SearchActivity extends BaseFragmentActivity {
    /**
     * One Gson instance, reused for every parse.
     */
    private static final Gson GSON = new Gson();

    private EditText input;
    private SearchResultAdapter adapter;
    /**
     * The keyword of the latest search; "more" queries reuse it.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        input = findViewById(R.id.search_input);
        ListView list = findViewById(R.id.search_list);
        adapter = new SearchResultAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.search_button).setOnClickListener(v -> search(input.getText().toString().trim()));
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(input.getText().toString().trim());
                return true;
            }
            return false;
        });
        // Paired with the unregister in onDestroy, so events stop reaching a destroyed page.
        EventBusManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    public void search(String keyword) {
        // Input that is empty after the callers trim it starts no search.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        this.keyword = keyword;
        adapter.resetWithKeyword(keyword);
        query("all", 0);
    }

    public void showMoreUsers() {
        // The offset is the number of items of that kind already shown, so with 3 users listed the
        // server is asked for users from offset 3.
        query("user", adapter.getUsers().size());
    }

    public void showMorePublicRooms() {
        query("publicroom", adapter.getPublicRooms().size());
    }

    public void showMoreTopics() {
        query("topic", adapter.getTopics().size());
    }

    public void showMoreLives(List<BaseFocusFeed> lives) {
        query("live", lives.size());
    }

    public void showMoreReplays(List<BaseFocusFeed> replays) {
        query("replay", replays.size());
    }

    /** A page of one kind (or of all, offset 0) for the current keyword. */
    private void query(String type, final int offset) {
        // The keyword is captured now, so a reply is tagged with the keyword it was asked for,
        // even if another search has started since.
        final String asked = keyword;
        JsonRequest request = new JsonRequest(HttpConstant.SEARCH.query2Url, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // A reply without a data object changes nothing.
                    adapter.updateResults(parse(data), asked, String.valueOf(offset));
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // Errors only show the server's message; the list stays as it was.
                ToastUtils.showToast(SearchActivity.this, msg);
            }
        });
        request.addGetParameter("keyword", asked);
        request.addGetParameter("type", type);
        request.addGetParameter("offset", String.valueOf(offset));
        HttpClient.addRequest(request);
    }

    static SearchInfoAll parse(JSONObject data) {
        SearchInfoAll info = GSON.fromJson(data.toString(), SearchInfoAll.class);
        // Gson fills lives and replays with the declared BaseFocusFeed type. Both lists are
        // therefore emptied and rebuilt from the raw arrays as LiveFeed and ReplayFeed objects.
        info.lives.clear();
        info.replays.clear();
        JSONArray lives = data.optJSONArray("lives");
        for (int i = 0; lives != null && i < lives.length(); i++) {
            info.lives.add(GSON.fromJson(lives.optJSONObject(i).toString(), LiveFeed.class));
        }
        JSONArray replays = data.optJSONArray("replays");
        for (int i = 0; replays != null && i < replays.length(); i++) {
            info.replays.add(GSON.fromJson(replays.optJSONObject(i).toString(), ReplayFeed.class));
        }
        return info;
    }

    /** A follow or unfollow made from the list (or anywhere) shows on the user's row. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        // Only successful follow or unfollow events change a row; other types, or a non-zero
        // errno, are ignored.
        if (event.errno == 0 && (event.type == UserBean.TYPE_FOLLOW || event.type == UserBean.TYPE_UNFOLLOW)) {
            adapter.updateFollowState(event.mUserId, event.type == UserBean.TYPE_FOLLOW);
        }
    }
}
