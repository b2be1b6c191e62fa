/*
 * Keeps user 10002 as the current user, registers the test on the app's event bus and collects
 * every UserBean in arrival order. next(count) waits until at least count events have arrived and
 * returns the count-th, so each call after an action reads that action's result. Following and
 * then unfollowing 10003 must each come back with errno 0. Following 10002, the kept user, must
 * come back with errno 1004.
 */
package com.bralefen.user.net;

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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Following the anchor of a room from the room: the result reaches the app's bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserNetHelperTest {
    private FeedsTestEnv env;
    private final List<UserBean> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // The user is kept before registering, so every follow is made as 10002.
        env.keepUser("10002");
        EventBusManager.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getEventBus().unregister(this);
        env.close();
    }

    @Subscribe
    public void onUser(UserBean bean) {
        events.add(bean);
    }

    /**
     * count is 1-based: next(1) waits for one event and returns index 0.
     */
    private UserBean next(int count) throws InterruptedException {
        FeedsTestEnv.await(() -> events.size() >= count);
        return events.get(count - 1);
    }

    @Test
    public void followingAndUnfollowingTheAnchorAreHeard() throws Exception {
        UserNetHelper.follow("10003", "live_room");
        UserBean followed = next(1);
        assertEquals(UserBean.TYPE_FOLLOW, followed.type);
        // The target id ties this event to the follow just made.
        assertEquals("10003", followed.mUserId);
        assertEquals(0, followed.errno);

        UserNetHelper.unfollow("10003");
        UserBean unfollowed = next(2);
        assertEquals(UserBean.TYPE_UNFOLLOW, unfollowed.type);
        assertEquals(0, unfollowed.errno);
    }

    @Test
    public void followingOneselfFails() throws Exception {
        // 10002 is the user kept in setUp, so this follows oneself.
        UserNetHelper.follow("10002", "live_room");
        assertEquals(1004, next(1).errno);
    }
}
