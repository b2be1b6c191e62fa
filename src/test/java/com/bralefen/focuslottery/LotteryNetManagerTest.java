/*
 * Asks LotteryNetManager for anchor 10001's draw result as different signed-in users, and checks
 * the remaining-time arithmetic. Reply keeps the bean from onResponse and marks done on either a
 * response or a failure. Its await polls the main looper until done is set.
 */
package com.bralefen.focuslottery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The anchor's lottery draw as a room asks for it once its countdown ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LotteryNetManagerTest {
    private FeedsTestEnv env;

    /**
     * Only onResponse fills bean, so a failure or a timeout leaves it null.
     */
    static class Reply implements ModelRequestListener<LotteryResultBean> {
        LotteryResultBean bean;
        boolean done;

        @Override
        public void onAsyncResponse(LotteryResultBean response) {
        }

        @Override
        public void onResponse(LotteryResultBean response) {
            bean = response;
            done = true;
        }

        @Override
        public void onFailure(HttpError error, int errno, String msg, LotteryResultBean response) {
            done = true;
        }

        LotteryResultBean await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // After 10000 ms without an answer it returns whatever bean holds, null if nothing
            // arrived, instead of failing.
            return bean;
        }
    }

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private LotteryResultBean resultFor(String uid) throws InterruptedException {
        // keepUser switches the signed-in user before each request, so the same draw is asked for
        // as each user.
        env.keepUser(uid);
        Reply reply = new Reply();
        LotteryNetManager.getLotteryResult("10001", reply);
        return reply.await();
    }

    @Test
    public void aDrawnLotteryTellsItsWinnerFromTheOthers() throws Exception {
        LotteryResultBean winner = resultFor("10002");
        assertTrue(winner.end);
        assertTrue(winner.win);
        LotteryResultBean other = resultFor("10003");
        assertTrue(other.end);
        assertFalse(other.win);
    }

    @Test
    public void theRemainingTimeCountsToTheDrawAndStopsAtZero() {
        // A countdown of 300 s started at 1000: 100 s left at 1200, none after 1300.
        org.junit.Assert.assertEquals(100, LotteryNetManager.getRemainingTime(1200, 1000, 300));
        // 1400 is past 1000 + 300, so the result stays at 0 instead of going to -100.
        org.junit.Assert.assertEquals(0, LotteryNetManager.getRemainingTime(1400, 1000, 300));
    }
}
