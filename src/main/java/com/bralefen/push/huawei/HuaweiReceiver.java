/*
 * Handles callbacks from the Huawei HMS push receiver base class. A new token is posted to the
 * server's push-id update URL with type huawei, and event callbacks are ignored. Message bytes are
 * turned into a string and handed to the shared PushMessage processor, and a non-null result from
 * it is reported back as handled.
 */
package com.bralefen.push.huawei;

import android.content.Context;
import android.os.Bundle;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.push.PushMessage;
import com.bralefen.utils.LivingLog;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        LivingLog.debug("HuaweiReceiver", "onToken() called with: context = [" + context + "], token = [" + token + "]");
        // the token the vendor reaches this device by is registered with the message server
        JsonRequest request = new JsonRequest(1, HttpConstant.Other.pushIdUpdateUrl, null);
        request.addPostParameter("pushid", token);
        request.addPostParameter("type", "huawei");
        HttpClient.addRequest(request);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {}

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // The bytes are decoded with the platform default charset, and true is returned only when
        // process yields a non-null result.
        return PushMessage.getInstance(context).process(new String(msg), PushMessage.FROM_HUAWEI) != null;
    }
}
