/*
 * A lazily created singleton that forwards toast text to a handler bound to the main looper, so
 * showToast can be called from any thread. The text travels as the message object and is shown by
 * the handler when the main thread processes the message.
 */
package com.bralefen.imchat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ToastUtils;

public class ImHandler {

    private static ImHandler instance;

    private ImHandler() {
    }

    /**
     * Creation happens inside the class lock, so concurrent first calls build only one instance.
     */
    public static ImHandler getInstance() {
        synchronized (ImHandler.class) {
            if (instance == null) {
                instance = new ImHandler();
            }
        }
        return instance;
    }

    /**
     * Field initializers run in source order, so this context must be set before the handler below
     * reads its main looper.
     */
    private Context context = AppEnvLite.getContext();

    private class InnerHandler extends Handler {
        public InnerHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 显示Toast
                case 1101:
                    ToastUtils.showToast(context, (String) msg.obj);
                    break;

            }
        }
    }

    private InnerHandler handler = new InnerHandler(context.getMainLooper());

    public void showToast(String remind) {
        handler.obtainMessage(1101, remind).sendToTarget();
    }

}
