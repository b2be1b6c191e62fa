/*
 * Runs PopupTipsLive's tip queue with only the "more" button given as an anchor, with a listener
 * that allows every tip and records each visibility change. A first queue is idled long enough for
 * both "more" tips to show, and each is counted once in preferences. A second PopupTipsLive on the
 * same activity then finds nothing left to show: the counters stay at 1 and only one visibility
 * change is reported.
 */
package com.bralefen.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupTipsLiveTest {

    @Test
    public void eachTipShowsOnceThenTheQueueIsDone() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button more = new Button(activity);
        root.addView(more);
        activity.setContentView(root);
        final List<Boolean> changes = new ArrayList<>();
        PopupTipsLive.OnPopTipsLiveListener listener = new PopupTipsLive.OnPopTipsLiveListener() {
            @Override public boolean isTipEnabled() { return true; }
            @Override public boolean canShowTips() { return true; }
            @Override public void onTipsVisibilityChanged(boolean isOutside) { changes.add(isOutside); }
            @Override public void onMeiyanClicked() { }
        };

        PopupTipsLive tips = new PopupTipsLive(activity);
        tips.setListener(listener);
        // Every anchor except the "more" button is null, so the only tips checked afterwards are
        // the two "more" counters.
        tips.enqueueTips(false, null, more, null, null, null);
        tips.startTipQueue();
        // Two "more" tips, 5 s each with a 2 s gap.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(1, PreferenceManagerLite.getInt("key_tip_live_bottom_more_1", 0));
        assertEquals(1, PreferenceManagerLite.getInt("key_tip_live_bottom_more_2", 0));

        // A later live has nothing left to tip about.
        changes.clear();
        PopupTipsLive again = new PopupTipsLive(activity);
        again.setListener(listener);
        again.enqueueTips(false, null, more, null, null, null);
        again.startTipQueue();
        // Idling without a duration runs only what is due now; by then the single change recorded
        // is false and the tip counter has not moved past 1.
        ShadowLooper.idleMainLooper();
        assertEquals(1, PreferenceManagerLite.getInt("key_tip_live_bottom_more_1", 0));
        assertEquals("[false]", changes.toString());
    }
}
