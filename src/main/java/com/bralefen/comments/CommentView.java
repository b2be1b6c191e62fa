/*
 * Shows and edits the comments of one feed through the server. loadComments fetches them and
 * records the feed id and its author, which send and delete later use, so it must run first. The
 * adapter reports a tapped comment to the handler, which makes that comment the target of the next
 * send. A sent comment goes to the top of the list and the input is reset; a deleted one is
 * removed. After each change the adapter is refreshed.
 */
package com.bralefen.comments;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.bean.comment.ReplyBean;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.ToastUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one feed: the list, newest first, and the input that adds one. Tapping a
 * comment answers it; a long press deletes one's own comment (or any, on one's own feed).
 */
public class CommentView {

    public interface ICommentViewListener {
        /** A comment was sent. */
        void onReply();
    }

    private final Activity activity;
    private final View contentView;
    private final EditText input;
    /**
     * Shared with the adapter and with getReplies callers; each change is followed by setReplies
     * so the list redraws.
     */
    private final List<ReplyBean> replies = new ArrayList<>();
    private final CommentAdapter adapter;
    private final Handler handler;
    private ICommentViewListener listener;
    /**
     * The comment being answered: set by a tap and cleared after a successful send; while it is
     * set, send adds its id as quote.
     */
    private ReplyBean replyTo;
    private String relateId;
    private String authorUid;

    public CommentView(Activity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.comment_view, null);
        input = contentView.findViewById(R.id.comment_input);
        // Message 10001 comes from the adapter with the tapped ReplyBean as obj; the hint then
        // names whom the next comment answers.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 10001) {
                replyTo = (ReplyBean) msg.obj;
                input.setHint(activity.getString(R.string.ni) + " " + replyTo.user.getVerifiedName() + ":");
            }
            return true;
        });
        adapter = new CommentAdapter(handler, replies);
        ListView list = contentView.findViewById(R.id.comment_list);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            Object item = adapter.getItem(position);
            // Only rows whose item is an Integer index into replies can be deleted, and row 0
            // never can.
            if (item instanceof Integer && position > 0) {
                delete(replies.get((Integer) item));
            }
            return true;
        });
        contentView.findViewById(R.id.comment_send).setOnClickListener(v -> send());
    }

    public View getContentView() {
        return contentView;
    }

    public void setCommentViewListener(ICommentViewListener listener) {
        this.listener = listener;
    }

    public List<ReplyBean> getReplies() {
        return replies;
    }

    private static List<ReplyBean> parse(JSONArray array) {
        List<ReplyBean> list = new ArrayList<>();
        Gson gson = new Gson();
        // A null array, when the answer has no data or replies, gives an empty list, so loading
        // then clears the shown comments.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(gson.fromJson(array.optJSONObject(i).toString(), ReplyBean.class));
        }
        return list;
    }

    /**
     * relateId and authorUid are kept for send and delete; type only goes with this request.
     */
    public void loadComments(String relateId, String type, String authorUid) {
        this.relateId = relateId;
        this.authorUid = authorUid;
        JsonRequest request = new JsonRequest(HttpConstant.REPLY.repliesUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // The fetched list replaces the old one rather than being merged, so reloading
                // does not duplicate comments.
                replies.clear();
                replies.addAll(parse(data == null ? null : data.optJSONArray("replies")));
                adapter.setReplies(replies);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                ToastUtils.showToast(activity, msg);
            }
        });
        request.addGetParameter("relateid", relateId);
        request.addGetParameter("type", type);
        HttpClient.addRequest(request);
    }

    /** Sends the input as a comment, or as the answer to the comment tapped. */
    private void send() {
        String content = input.getText().toString().trim();
        // Text of only spaces trims to empty and sends nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Checked before any request, so a logged-out user goes to login and the typed text stays
        // in the input.
        if (!UserUtilsLite.isLoggedIn()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        JsonRequest request = new JsonRequest(1, HttpConstant.REPLY.addUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // Newest first: the server's copy of the new comment goes to index 0.
                replies.add(0, new Gson().fromJson(json.optJSONObject("data").toString(), ReplyBean.class));
                adapter.setReplies(replies);
                input.setText("");
                input.setHint("");
                replyTo = null;
                if (listener != null) {
                    listener.onReply();
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                ToastUtils.showToast(activity, msg);
            }
        });
        request.addPostParameter("relateid", relateId);
        request.addPostParameter("content", content);
        if (replyTo != null) {
            request.addPostParameter("quote", replyTo.id);
        }
        HttpClient.addRequest(request);
    }

    /** Deletes one's own comment, or any comment of one's own feed. */
    private void delete(final ReplyBean reply) {
        String me = UserUtilsLite.getUserId();
        // && binds before ||: deleting is allowed when the user is the feed's author, or when the
        // comment has a user whose uid is theirs; a logged-out user never deletes. For example, me
        // "7", authorUid "3" and a comment by "7" passes.
        if (TextUtils.isEmpty(me) || !(me.equals(authorUid) || reply.user != null && me.equals(reply.user.uid))) {
            return;
        }
        JsonRequest request = new JsonRequest(1, HttpConstant.REPLY.replyDeleteUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                replies.remove(reply);
                adapter.setReplies(replies);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                ToastUtils.showToast(activity, msg);
            }
        });
        request.addPostParameter("id", reply.id);
        HttpClient.addRequest(request);
    }

    public void release() {
        // Drops pending handler messages so a late tap message no longer changes replyTo or the
        // hint.
        handler.removeCallbacksAndMessages(null);
    }
}
