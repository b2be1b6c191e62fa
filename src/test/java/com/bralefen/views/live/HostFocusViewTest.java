package com.bralefen.views.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ReplaceNetHostUtils;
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
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.LiteServer;

/**
 * Following the anchor from the room's anchor card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HostFocusViewTest {
    private LiteServer server;
    private final List<UserBean> follows = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        FrescoImageLoader.getInstance().init(context, false);
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10002").putString("token", "t10002").commit();
        EventBusManager.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getEventBus().unregister(this);
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    @Subscribe
    public void onUser(UserBean bean) {
        if (bean.type == UserBean.TYPE_FOLLOW) {
            follows.add(bean);
        }
    }

    @Test
    public void tappingFollowOnTheAnchorCardFollowsTheAnchor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostFocusView card = new HostFocusView(activity);
        activity.setContentView(card, new ViewGroup.LayoutParams(600, 120));
        LiveFeed feed = new LiveFeed();
        feed.relateid = "70003";
        feed.author = new AuchorBean();
        feed.author.uid = "10003";
        feed.author.nickname = "小雨";
        feed.watches = 88;
        card.bindFeed(feed);
        assertEquals("88", card.getInfoText());
        assertTrue(card.isFollowShown());

        card.follow();
        long end = System.currentTimeMillis() + 10000;
        while (follows.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("10003", follows.get(0).mUserId);
        assertEquals(0, follows.get(0).errno);
        card.setFollowed(true);
        assertFalse(card.isFollowShown());
        assertEquals(View.VISIBLE, card.getVisibility());
    }
}
