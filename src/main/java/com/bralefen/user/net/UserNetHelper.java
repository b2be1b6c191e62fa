package com.bralefen.user.net;

import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.HttpTask;
import com.bralefen.user.bean.UserBean;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

import java.util.Map;

/**
 * The signed-in user's follow requests. Each result is posted on the app's bus as a UserBean of
 * type TYPE_FOLLOW or TYPE_UNFOLLOW about the user followed, errno 0 meaning success.
 */
public class UserNetHelper {

    /**
     * from tells where the follow was made (a room, a card, a list), for the server's counts.
     */
    public static void follow(String uid, String from) {
        send(HttpConstant.Login.followAddUrl, UserBean.TYPE_FOLLOW, uid, from);
    }

    /** A follow whose answer goes to the listener too (on the request's thread). */
    public static void follow(String uid, String from, String extra, final ModelRequestListener<BaseBean> listener) {
        JsonRequest request = new JsonRequest(1, HttpConstant.Login.followAddUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                post(UserBean.TYPE_FOLLOW, uid, 0, null);
                listener.onAsyncResponse(new BaseBean());
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                post(UserBean.TYPE_FOLLOW, uid, errno == 0 ? -1 : errno, msg);
                listener.onFailure(error, errno, msg, null);
            }
        });
        request.addPostParameter("uid", uid);
        if (from != null && !from.isEmpty()) {
            request.addPostParameter("from", from);
        }
        HttpClient.addRequest(request);
    }

    public static void unfollow(String uid) {
        send(HttpConstant.Login.followCancelUrl, UserBean.TYPE_UNFOLLOW, uid, null);
    }

    private static void send(String url, final int type, final String uid, String from) {
        JsonRequest request = new JsonRequest(1, url, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                post(type, uid, 0, null);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                post(type, uid, errno == 0 ? -1 : errno, msg);
            }
        });
        request.addPostParameter("uid", uid);
        if (from != null) {
            request.addPostParameter("from", from);
        }
        HttpClient.addRequest(request);
    }

    private static void post(int type, String uid, int errno, String msg) {
        UserBean bean = new UserBean(type);
        bean.mUserId = uid;
        bean.errno = errno;
        bean.errmsg = msg;
        EventBusManager.getInstance().getEventBus().post(bean);
    }

    /** Sends the options ("Y"/"N" by name, and the timezone) to the profile. */
    public static void updateOptions(Map<String, String> options) {
        JsonRequest request = new JsonRequest(1, HttpConstant.Login.profileSyncUrl, null);
        request.addPostParameter("profiles", new JSONObject(options).toString());
        HttpClient.addRequest(request);
    }

    /** Whether the signed-in user and each of the uids (joined by commas) follow each other: data.users[uid]. */
    public static HttpTask requestFollowState(String uids, ModelRequestListener listener) {
        ModelRequest request = new ModelRequest(HttpConstant.USER.isFriendUrl, listener);
        request.addGetParameter("uids", uids);
        return HttpClient.addRequest(request);
    }

    /** The signed-in user's request to the anchor of the room, in its live (liveLogId). */
    public static void sendRequest(String roomId, String liveLogId) {
        JsonRequest request = new JsonRequest(1, HttpConstant.USER.userRequestUrl, null);
        request.addPostParameter("roomid", roomId);
        request.addPostParameter("livelogid", liveLogId);
        HttpClient.addRequest(request);
    }

    public static HttpTask queryFollowStatus(String uid, ModelRequestListener listener) {
        return requestFollowState(uid, listener);
    }
}
