/*
 * Drives a LinkPkManager whose listener factory records each requested pk method and always
 * returns one listener that logs events as strings. The first test feeds JSON-parsed PK beans
 * directly: it checks that an update for another pkid is dropped and that only a PK member leaving
 * interrupts the PK. The second test runs invite, answer and stop against the test server, and
 * checks the start and draw events that requestPkInfo reports.
 */
package com.prinono.zego.linkutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.link.LinkNetUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.google.gson.Gson;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A link PK as a viewer's room sees it: started by the server, scored, ended with its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkPkManagerTest {
    private FeedsTestEnv env;
    /**
     * Events in arrival order as short strings, so one assertEquals can check the whole sequence.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each pk method value the manager passed to the factory.
     */
    private final List<Integer> methods = new ArrayList<>();
    private LinkPkManager manager;

    private final LinkPkManager.OnLinPkListener listener = new LinkPkManager.OnLinPkListener() {
        @Override
        public void onPkStart(LinkPkGetPkInfoBean bean, boolean needAlert) {
            events.add("start " + bean.getPkid() + " " + bean.getStatus());
        }

        @Override
        public void onPkUpdate(LinkPkGetPkInfoBean bean) {
            events.add("update " + bean.getPkid() + " " + bean.getStatus() + " winner " + bean.getWinner());
        }

        @Override
        public void onPkMatch(LinkPkGetPkInfoBean bean) {
            events.add("match " + bean.getPkid());
        }

        @Override
        public void onPkInterrupt(AuchorBean bean) {
            events.add("interrupt " + bean.getUid());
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
            events.add("finish");
        }

        @Override
        public void onPkReset() {
        }
    };

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        env = new FeedsTestEnv();
        // The environment keeps user 10001, who is one of the two PK members in the first test's
        // JSON.
        env.keepUser("10001");
        // The factory receives the pk method taken from the bean's context; for pk_method 2 the
        // test expects 2 here.
        manager = new LinkPkManager(context, pkMethod -> {
            methods.add(pkMethod);
            return listener;
        });
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Parses the tests' short, leniently written JSON into a PK bean.
     */
    private static LinkPkGetPkInfoBean pk(String json) {
        return new Gson().fromJson(json, LinkPkGetPkInfoBean.class);
    }

    @Test
    public void pkRunsThroughItsMethodsListenerAndDropsOtherPks() {
        manager.startPk(pk("{pkid:'p1',status:1,context:{pk_method:2,pkinfo:[{uid:'10001',no:1},{uid:'10002',no:2}]}}"), true);
        // Starting the PK made the manager ask the factory for a listener with pk method 2.
        assertEquals(2, (int) methods.get(0));
        // pkid p9 does not match the running p1, so no event is recorded for it; the expected list
        // below shows only p1's update.
        manager.updatePk(pk("{pkid:'p9',status:4,winner:1}"));
        manager.updatePk(pk("{pkid:'p1',status:4,winner:2,context:{pk_method:2,pkinfo:[{uid:'10001',no:1},{uid:'10002',no:2}]}}"));
        AuchorBean stranger = new AuchorBean();
        stranger.uid = "10009";
        // A user who is not in pkinfo leaving returns false and causes no interrupt.
        assertFalse(manager.onAuchorLeave(stranger));
        AuchorBean side = new AuchorBean();
        side.uid = "10002";
        // A PK member leaving returns true, raises an interrupt for that uid and leaves the PK not
        // running.
        assertTrue(manager.onAuchorLeave(side));
        assertEquals("[start p1 1, update p1 4 winner 2, interrupt 10002]", events.toString());
        assertFalse(manager.isPkRunning());
    }

    @Test
    public void pkFromTheServerStartsThenShowsItsResult() throws Exception {
        final String[] pkId = new String[1];
        // Invites through the test server. The response's pkid is stored, or "failed" with the
        // errno on failure, so the wait below ends either way.
        LinkNetUtils.invitePk("70001", "70001,70002", "10001,10002", 1, 1, 1, "唱歌", "蛙跳", 300, new ModelRequestListener<LinkPkGetPkInfoBean>() {
            @Override
            public void onAsyncResponse(LinkPkGetPkInfoBean response) {
            }

            @Override
            public void onResponse(LinkPkGetPkInfoBean response) {
                pkId[0] = response.getPkid();
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, LinkPkGetPkInfoBean response) {
                pkId[0] = "failed " + errno;
            }
        });
        FeedsTestEnv.await(() -> pkId[0] != null);
        final boolean[] answered = new boolean[1];
        // Answers the invite with the pkid the server returned and waits until the answer
        // succeeds.
        LinkNetUtils.answerPk(pkId[0], true, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                answered[0] = true;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
            }
        });
        FeedsTestEnv.await(() -> answered[0]);

        // Fetches the PK for room 70002; its first event must carry the server's pkid with status
        // 1.
        manager.requestPkInfo("70002", true);
        FeedsTestEnv.await(() -> !events.isEmpty());
        assertEquals("start " + pkId[0] + " 1", events.get(0));
        assertTrue(manager.isPkRunning());

        final boolean[] stopped = new boolean[1];
        // Stops the PK on the server, so the next fetch reports it finished.
        LinkNetUtils.stopPk(pkId[0], new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                stopped[0] = true;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
            }
        });
        FeedsTestEnv.await(() -> stopped[0]);
        manager.requestPkInfo("70002", true);
        // Waits for a second event after the same fetch reports the stopped PK.
        FeedsTestEnv.await(() -> events.size() > 1);
        // no gift was sent: a draw, without a punishment
        assertEquals("update " + pkId[0] + " 4 winner 0", events.get(1));
    }
}
