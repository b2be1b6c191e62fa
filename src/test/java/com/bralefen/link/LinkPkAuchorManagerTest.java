package com.bralefen.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.linkutils.LinkPkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;

import stubserver.LiteServer;

/** The anchor ends a running link PK: the server gives its result, the anchor is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkPkAuchorManagerTest {
    private LiteServer server;

    static class Reply implements ModelRequestListener<LinkPkGetPkInfoBean> {
        LinkPkGetPkInfoBean bean;
        int errno = -1;

        @Override
        public void onAsyncResponse(LinkPkGetPkInfoBean response) {
        }

        @Override
        public void onResponse(LinkPkGetPkInfoBean response) {
            bean = response;
            errno = 0;
        }

        @Override
        public void onFailure(HttpError error, int errno, String msg, LinkPkGetPkInfoBean response) {
            this.errno = errno;
        }

        Reply await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (errno < 0 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertEquals(0, errno);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uid", "10001").putString("token", "t10001").commit();
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    @Test
    public void anchorStopsTheRunningPkAndItEndsWithAResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Reply invited = new Reply();
        LinkNetUtils.invitePk("70001", "70001,70002", "10001,10002", 1, 1, 1, null, null, 0, invited);
        String pkId = invited.await().bean.getPkid();
        Reply accepted = new Reply();
        LinkNetUtils.answerPk(pkId, true, accepted);
        accepted.await();
        Reply running = new Reply();
        LinkNetUtils.getPkInfo("70001", running);
        assertEquals(1, running.await().bean.getStatus());

        LinkPkAuchorManager anchor = new LinkPkAuchorManager(activity, "70001");
        anchor.initPkManager(pkMethod -> new QuietListener());
        anchor.startPkOnManager(running.bean);
        anchor.stopPk(true);

        long end = System.currentTimeMillis() + 10000;
        while (!"已结束PK".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("已结束PK", ShadowToast.getTextOfLatestToast());
        Reply ended = new Reply();
        LinkNetUtils.getPkInfo("70002", ended);
        assertEquals(4, ended.await().bean.getStatus());
        assertTrue(ended.bean.getTime() > 0);
    }

    /** The views of a PK the test does not show. */
    static class QuietListener implements LinkPkManager.OnLinPkListener {
        @Override
        public void onPkStart(LinkPkGetPkInfoBean bean, boolean needAlert) {
        }

        @Override
        public void onPkUpdate(LinkPkGetPkInfoBean bean) {
        }

        @Override
        public void onPkMatch(LinkPkGetPkInfoBean bean) {
        }

        @Override
        public void onPkInterrupt(AuchorBean bean) {
        }

        @Override
        public String getPkId() {
            return "";
        }

        @Override
        public LinkPkGetPkInfoBean fillPkInfo(LinkPkGetPkInfoBean bean) {
            return bean;
        }

        @Override
        public void onPkMembers(List<String> uids) {
        }

        @Override
        public void onPkFinish() {
        }

        @Override
        public void onPkReset() {
        }
    }
}
