/*
 * Posts uid, score and scene for a new-user action and hands the listener either the parsed bean
 * with 0 or null with a non-zero code; one shared instance serves all callers.
 */
package com.bralefen.main.newuserhelper;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Asks the server which action to show a new user in a scene (the live room, ...).
 */
public class NewHelper {
    private static final NewHelper INSTANCE = new NewHelper();

    public static NewHelper getInstance() {
        return INSTANCE;
    }

    /** The listener gets the action and the answer's errno (0: an action to show). */
    public void requestNewUserAction(String uid, int score, String scene, final NewUserActionListener listener) {
        JsonRequest request = new JsonRequest(1, HttpConstant.NewUserAction.popupUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                NewUserActionBean bean = data == null ? null : new Gson().fromJson(data.toString(), NewUserActionBean.class);
                // A success without data still reports 0, so the listener can get a null bean with
                // code 0 and must check the bean as well.
                listener.onResult(bean, 0);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // A failure never reports 0: an errno of 0 becomes -1, and any other errno passes
                // through.
                listener.onResult(null, errno == 0 ? -1 : errno);
            }
        });
        request.addPostParameter("uid", uid);
        request.addPostParameter("score", String.valueOf(score));
        request.addPostParameter("scene", scene);
        HttpClient.send(request);
    }
}
