package com.bralefen.user.net;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.JsonRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Requests about the signed-in user's profile.
 */
public class UserNetHelper {

    /** Sends the options ("Y"/"N" by name, and the timezone) to the profile. */
    public static void updateOptions(Map<String, String> options) {
        JsonRequest request = new JsonRequest(1, HttpConstant.Login.profileSyncUrl, null);
        request.addPostParameter("profiles", new JSONObject(options).toString());
        HttpClient.addRequest(request);
    }
}
