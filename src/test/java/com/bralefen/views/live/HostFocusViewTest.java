/*
 * Builds a HostFocusView in a bare activity, binds a feed whose author is 10003 with 88 watches,
 * and checks the info text and follow button. Calling follow() is expected to post a follow-type
 * UserBean on the app's EventBus, which onUser collects into follows. setUp initialises the Fresco
 * image loader and registers this instance on the bus; tearDown unregisters it before closing the
 * env.
 */
package com.bralefen.views.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;
import com.engine.imageloader.FrescoImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Following the anchor from the room's anchor card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HostFocusViewTest {
    private FeedsTestEnv env;
    /**
     * Filled by onUser with each follow-type UserBean from the bus; the test waits until it is
     * non-empty.
     */
    private final List<UserBean> follows = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), false);
        env.keepUser("10002");
        // Paired with the unregister in tearDown, so this instance only receives events during its
        // own test.
        EventBusManager.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getEventBus().unregister(this);
        env.close();
    }

    @Subscribe
    public void onUser(UserBean bean) {
        // UserBeans of other types posted on the same bus are ignored.
        if (bean.type == UserBean.TYPE_FOLLOW) {
            follows.add(bean);
        }
    }

    @Test
    public void tappingFollowOnTheAnchorCardFollowsTheAnchor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostFocusView card = new HostFocusView(activity);
        // A fixed 600 by 120 px size gives the card real bounds.
        activity.setContentView(card, new ViewGroup.LayoutParams(600, 120));
        LiveFeed feed = new LiveFeed();
        feed.relateid = "70003";
        feed.author = new AuchorBean();
        feed.author.uid = "10003";
        feed.author.nickname = "小雨";
        feed.watches = 88;
        card.bindFeed(feed);
        // The info text is the watches count, 88, as plain digits.
        assertEquals("88", card.getInfoText());
        assertTrue(card.isFollowShown());

        card.follow();
        // The follow result arrives on the bus later, so the test polls for it.
        FeedsTestEnv.await(() -> !follows.isEmpty());
        assertEquals("10003", follows.get(0).mUserId);
        // errno 0 is checked as the success value of the follow.
        assertEquals(0, follows.get(0).errno);
        // The test sets the followed state itself before checking that the follow button hides.
        card.setFollowed(true);
        assertFalse(card.isFollowShown());
        // Hiding the follow button leaves the card itself visible.
        assertEquals(View.VISIBLE, card.getVisibility());
    }
}
