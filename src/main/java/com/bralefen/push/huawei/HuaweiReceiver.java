package com.bralefen.push.huawei;

import android.content.Context;
import android.os.Bundle;

import com.bralefen.utils.LivingLog;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        LivingLog.debug("HuaweiReceiver", "onToken() called with: context = [" + context + "], token = [" + token + "]");
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {}

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }
}
