/*
 * Registers the test itself on the app's event bus, signs in, starts the app and asks for the user
 * info once. It counts UserBean events of TYPE_USER_INFO. After the first arrives, the main looper
 * is idled fifty times with short sleeps, so any follow-up post has time to land; the count must
 * still be one. Unregistering in tearDown keeps this instance off the bus for later tests.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;

import com.bralefen.FeedsTestEnv;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The user info asked for is told once, though the started application refreshes the profile on hearing it. */
@RunWith(RobolectricTestRunner.class)
public class UserHttpManagerTest {
    private FeedsTestEnv env;
    /**
     * An AtomicInteger, because the event may be delivered on a thread other than the test's.
     */
    private final AtomicInteger told = new AtomicInteger();

    @Subscribe
    public void onUser(UserBean bean) {
        // Other UserBean types on the bus are not counted.
        if (bean.type == UserBean.TYPE_USER_INFO) {
            told.incrementAndGet();
        }
    }

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        EventBusManager.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getEventBus().unregister(this);
        env.close();
    }

    @Test
    public void theUserInfoIsToldOnce() throws Exception {
        env.signIn("13800000001", "lite123");
        FeedsTestEnv.startApp();
        // The result is heard only through the bus subscriber, not through the argument.
        UserHttpManager.getInstance().requestUserInfo(null);
        FeedsTestEnv.await(() -> told.get() > 0);
        // 50 rounds of 10 ms, about half a second, give a second event the chance to arrive before
        // the count is checked.
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(1, told.get());
    }
}
