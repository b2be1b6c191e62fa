/*
 * Calls the order and link-prepare requests of ProomNetUtils as the kept user 10002 and checks
 * each answer, pumping the main looper until a callback arrives. Reply collects whichever callback
 * comes, a bean on success or an errno on failure, and two typed subclasses bind it to each
 * request's result bean.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomAcceptOrderResultBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Party-room calls through ProomNetUtils to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProomNetUtilsTest {
    private FeedsTestEnv env;

    /**
     * Records a single response: onResponse keeps the bean, and onFailure keeps only errno. After
     * a failure the bean is null, and after a success errno stays 0. onAsyncResponse is ignored.
     */
    static class Reply<T> implements ModelRequestListener<T> {
        T bean;
        int errno;
        boolean done;

        @Override
        public void onAsyncResponse(T response) {
        }

        @Override
        public void onResponse(T response) {
            bean = response;
            done = true;
        }

        @Override
        public void onFailure(HttpError error, int errno, String msg, T response) {
            this.errno = errno;
            done = true;
        }

        /**
         * Idles the main looper so that callbacks posted to it run, sleeping 10 ms between passes,
         * for at most 10 seconds; the assertion fails the test if no callback came.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no reply", done);
        }
    }

    /**
     * These concrete subclasses fix T to each request's listener type.
     */
    static class OrderReply extends Reply<PartyRoomAcceptOrderResultBean> implements ModelRequestListener<PartyRoomAcceptOrderResultBean> {
    }

    static class PrepareReply extends Reply<LinkPrepareBean> implements ModelRequestListener<LinkPrepareBean> {
    }

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void guestAcceptsAnOrderOnceAndRejectsAnother() throws Exception {
        env.keepUser("10002");
        OrderReply accept = new OrderReply();
        ProomNetUtils.acceptPartyRoomOrder("o1", "90001", 0, 1, accept);
        accept.await();
        assertNotNull(accept.bean);

        OrderReply again = new OrderReply();
        // Accepting the same order o1 a second time fails with errno 4002.
        ProomNetUtils.acceptPartyRoomOrder("o1", "90001", 0, 1, again);
        again.await();
        assertEquals(4002, again.errno);

        OrderReply reject = new OrderReply();
        ProomNetUtils.rejectPartyRoomOrder("o2", "90001", reject);
        reject.await();
        // A rejection succeeds: errno keeps its default of 0 and a bean arrives.
        assertEquals(0, reject.errno);
        assertNotNull(reject.bean);
    }

    @Test
    public void linkPrepareTellsWhetherTheUserApplied() throws Exception {
        env.keepUser("10002");
        PrepareReply prepare = new PrepareReply();
        ProomNetUtils.requestLinkPrepare("90001", "l1", prepare);
        prepare.await();
        assertFalse(prepare.bean.applied);

        PrepareReply missing = new PrepareReply();
        // An unknown room gives errno 4004 and no bean.
        ProomNetUtils.requestLinkPrepare("99999", "l1", missing);
        missing.await();
        assertEquals(4004, missing.errno);
    }
}
