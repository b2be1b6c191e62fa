package com.bralefen.main.anchorlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.main.MainActivity;
import com.bralefen.push.bean.PushAnchorLevelUpBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The anchor level-up push as the long connection delivers it: shown at once while the main window
 * is in front, else kept for the signed-in anchor and shown once when the app comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AnchorLevelDialogManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
        // the privacy agreed to, the start page sets the application up
        FeedsTestEnv.startApp();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        env.close();
    }

    private static void push(int level) {
        String push = "{\"app\":4,\"msgid\":1,\"type\":213,\"selfId\":\"10001\",\"level\":" + level + ",\"text\":\"升级了\"}";
        FeedsTestEnv.push(push);
        ShadowLooper.idleMainLooper();
    }

    private static Intent nextDialog() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (LiveAnchorLevelUpDialogActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aPushInFrontShowsAtOnceAndOneBehindOnceTheAppIsBack() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        nextDialog();
        push(13);
        assertEquals(13, ((PushAnchorLevelUpBean) nextDialog().getSerializableExtra("data")).level);

        // The main window goes behind: Android trims the app's UI memory.
        main.pause().stop();
        BaseApplication.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        push(14);
        assertNull(nextDialog());

        // Back in front, the kept push shows once.
        main.start().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(14, ((PushAnchorLevelUpBean) nextDialog().getSerializableExtra("data")).level);
        main.pause();
        main.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(nextDialog());
    }
}
