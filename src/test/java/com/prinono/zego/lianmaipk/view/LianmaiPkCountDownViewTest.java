/*
 * Makes Lottie load compositions on the calling thread and attaches a LianmaiPkCountDownView to an
 * activity. It checks that the view's animation loaded, then starts the countdown and advances the
 * main looper by five seconds to see the view stop and hide.
 */
package com.prinono.zego.lianmaipk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.bralefen.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** The PK countdown loads its animation from the app's assets, plays it and hides itself after five seconds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LianmaiPkCountDownViewTest {

    @Test
    public void theCountdownPlaysItsAnimationAndHidesAfterFiveSeconds() {
        // Running Lottie tasks on the calling thread makes the composition load in place, so it is
        // set once the looper is idled below.
        LottieTask.EXECUTOR = Runnable::run;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LianmaiPkCountDownView view = new LianmaiPkCountDownView(activity, null);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((LottieAnimationView) view.findViewById(R.id.buy)).getComposition());

        view.startCountDown();
        assertTrue(view.isRunning());
        // Advances the paused main looper's clock by 5000 ms, running every task due in that time
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(5000, TimeUnit.MILLISECONDS);

        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isRunning());
    }
}
