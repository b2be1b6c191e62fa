package com.bralefen.proom.link;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** A viewer asks the party room for a seat and takes the application back, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProomLinkGroupTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    private static boolean applied() throws InterruptedException {
        final LinkPrepareBean[] bean = new LinkPrepareBean[1];
        ProomNetUtils.requestLinkPrepare("90001", "l1", new ModelRequestListener<LinkPrepareBean>() {
            @Override
            public void onResponse(LinkPrepareBean response) {
                bean[0] = response;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, LinkPrepareBean response) {
            }

            @Override
            public void onAsyncResponse(LinkPrepareBean response) {
            }
        });
        await(() -> bean[0] != null);
        return bean[0].applied;
    }

    @Test
    public void applyingAsksForASeatAndCancellingTakesItBack() throws Exception {
        env.keepUser("10002");
        ProomLinkGroup group = new ProomLinkGroup();
        group.init("90001", "l1", true);

        group.applyLink("90001");
        assertTrue(group.isApplying());
        await(() -> {
            try {
                return applied();
            } catch (InterruptedException e) {
                return false;
            }
        });

        final boolean[] cancelled = new boolean[1];
        group.cancelLink(true, () -> cancelled[0] = true);
        assertFalse(group.isLinking());
        await(() -> cancelled[0]);
        assertFalse(applied());
    }
}
