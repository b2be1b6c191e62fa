/*
 * Plays a Lottie countdown and hides itself five seconds after each start. A WeakHandler on the
 * main looper carries the timeout as message 1, and handleMessage rewinds the animation and sets
 * the view to GONE. startCountDown clears any pending timeout before posting a new one, so each
 * call restarts the five-second window. initView loads the animation asset in a posted runnable,
 * so the asset is set only after initView has returned.
 */
package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.base.CustomBaseView;
import com.bralefen.base.WeakHandler;
import com.bralefen.lite.R;

public class LianmaiPkCountDownView extends CustomBaseView implements WeakHandler.IHandler {

    private LottieAnimationView animationView;

    private WeakHandler handler;

    public LianmaiPkCountDownView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void initView() {
        animationView = findViewById(R.id.buy);
        // The handler is created once and reused if initView runs again.
        if (handler == null) {
            handler = new WeakHandler(this, Looper.getMainLooper());
        }

        // Posting delays setAnimation until the main looper runs the runnable, after initView
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                animationView.setAnimation("pk_countdown.json");
            }
        });
    }

    public void resetCountDown() {
        animationView.cancelAnimation();
        animationView.setProgress(0f);
    }

    public boolean isRunning() {
        return animationView.isAnimating();
    }

    public void startCountDown() {
        // Cancels any running playback and rewinds to frame 0, so each start plays from the
        // beginning.
        resetCountDown();
        animationView.playAnimation();
        // Only the latest start's timeout can hide the view. Two calls 3 s apart hide it 5 s after
        // the second call.
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1), 5000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.z4;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg == null) {
            return;
        }
        int whatId = msg.what;
        switch (whatId) {
            // Message 1 is the only one handled; other what codes are ignored.
            case 1: {
                resetCountDown();
                setVisibility(View.GONE);
                break;
            }
        }
    }

}
