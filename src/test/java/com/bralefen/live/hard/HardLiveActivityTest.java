package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.lite.R;
import com.bralefen.live.LiveChannelManager;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.engine.imageloader.FrescoImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Going live: the prepare page starts a session on the server stand-in, and the live page opens
 * over the anchor's picture in the room of that session. Signed in as 10001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HardLiveActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        env = new FeedsTestEnv();
        PreferenceManagerLite.initPreferences(context);
        FrescoImageLoader.getInstance().init(context, false);
        env.keepUser("10001");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        AtomicReference<T> got = new AtomicReference<>();
        FeedsTestEnv.await(() -> {
            if (got.get() == null) {
                got.set(value.get());
            }
            return got.get() != null;
        });
        return got.get();
    }

    @Test
    public void startedBroadcastShowsTheLivePage() throws Exception {
        PrepareLiveActivity prepare = Robolectric.buildActivity(PrepareLiveActivity.class).setup().get();
        await(() -> LiveChannelManager.getInstance().c());
        ((EditText) prepare.findViewById(R.id.ab2)).setText("夜里唱歌");
        prepare.findViewById(R.id.md).performClick();
        Intent start = await(() -> shadowOf(prepare).getNextStartedActivity());

        HardLiveActivity host = Robolectric.buildActivity(HardLiveActivity.class, start).setup().get();

        assertTrue(host.isLive());
        assertTrue(host.liveFragment.isResumed());
        // the page's own views stand over the picture: the anchor's card and the bottom bar
        assertEquals(View.VISIBLE, host.findViewById(R.id.cfp).getVisibility());
        assertTrue(host.findViewById(R.id.bou).isShown());
        assertEquals(start.getStringExtra("SN"), host.liveFragment.getArguments().getString("SN"));
    }
}
