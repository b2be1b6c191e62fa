package com.bralefen.user;

import org.json.JSONException;
import com.bralefen.bean.AuchorMeBean;
import com.engine.utils.JSONUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

/**
 * Fetches the signed-in user's profile. Each answer is told on the app's bus as a UserBean of
 * type 13 carrying the errno.
 */
public class UserHttpManager {

    public interface UserInfoCallback {
        void onResult(boolean success);
    }

    private static final UserHttpManager INSTANCE = new UserHttpManager();

    public static UserHttpManager getInstance() {
        return INSTANCE;
    }

    /** Called once the splash may talk to the server: refreshes the profile of a signed-in user. */
    public static void initOnStart() {
        UserBean.needAuth = false;
    }

    /** Refreshes the stored profile without telling: the app calls it on the user info event (13), which it would post again. */
    public static void refreshUserInfo() {
        INSTANCE.requestUserInfo(null, false);
    }

    /** A guest has no profile to fetch; the callback hears false and nothing is posted. */
    public void requestUserInfo(final UserInfoCallback callback) {
        requestUserInfo(callback, true);
    }

    private void requestUserInfo(final UserInfoCallback callback, final boolean tell) {
        if (!UserUtilsLite.isLogin()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        JsonRequest request = new JsonRequest(HttpConstant.Login.userInfoUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data != null) {
                    UserUtils.saveUserInfo(data);
                }
                if (tell) {
                    post(0, null);
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                LivingLog.e("UserHttpManager", "requestUserInfo errno=" + errno + " " + msg);
                if (tell) {
                    post(errno == 0 ? -1 : errno, msg);
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }

    /** Turns the live-start alerts of a followed anchor on ("Y") or off ("N"). */
    public void setLiveNotify(String uid, String notice, JsonRequestListener listener) {
        JsonRequest request = new JsonRequest(1, HttpConstant.Login.setOptionNoticeUrl, listener);
        request.addPostParameter("uid", uid);
        request.addPostParameter("notice", notice);
        HttpClient.addRequest(request);
    }

    /** Fetches the signed-in user's "me" profile for the listener. */
    public void requestAnchorInfo(ModelRequestListener<AuchorMeBean> listener) {
        HttpClient.addRequest(new ModelRequest<>(1, HttpConstant.Login.meUrl, listener));
    }

    private static void post(int errno, String msg) {
        UserBean bean = new UserBean(UserBean.TYPE_USER_INFO);
        bean.errno = errno;
        bean.errmsg = msg;
        EventBusManager.getInstance().getEventBus().post(bean);
    }

    /** Keeps the "me" answer as the stored profile. */
    public static void updateMeInfo(AuchorMeBean bean) {
        try {
            UserUtils.saveUserInfo(new JSONObject(JSONUtils.toJson(bean)));
        } catch (JSONException e) {
            LivingLog.e("UserHttpManager", "bad me info: " + e);
        }
    }
}
