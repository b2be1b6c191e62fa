package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.refactor.livefeature.link.RoomPkWatchTest;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.detail.gift.GiftSendManager;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.lite.R;
import com.bralefen.link.LinkNetUtils;
import com.bralefen.link.LinkPkAuchorManager;
import com.bralefen.live.LiveFragment;
import com.bralefen.view.payBean.PaymentMethod;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.LianmaiPkController;
import com.prinono.zego.lianmaipk.view.LianmaiPkBarView;
import com.prinono.zego.widgets.GiftPkOngoingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The anchor's PK on the live page started from the prepare page: the PK the anchor took up runs on
 * the page (its bar after the count-down, a viewer's gift scoring on it), and the anchor ends it from the PK button.
 * Signed in as 10001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LivePkTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = HardLiveActivityTest.hostEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aPkRunsOnTheLivePageAndTheAnchorEndsIt() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;
        String live = host.getShareId();
        // the anchor of 70002 invites this live to a PK, and this anchor takes it up
        env.keepUser("10002");
        String pkId = RoomPkWatchTest.call(l -> LinkNetUtils.invitePk("70002", "70002," + live, "10002,10001", 1, 1, 1, null, null, 0, l)).getPkid();
        env.keepUser("10001");
        RoomPkWatchTest.call(l -> LinkNetUtils.answerPk(pkId, true, l));

        // the room's sync brings the link and the PK: after its count-down the PK's bar stands on the page
        LinkPkAuchorManager anchor = host.getPkManager().getAuchorManager();
        FeedsTestEnv.await(anchor::hasPkStarted);
        for (int second = 0; second < 8 && !(boolean) FeedsTestEnv.field(page, "isAnchorPk"); second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(FeedsTestEnv.field(page, "isAnchorPk"));

        // a viewer sends the anchor a rose in the PK as the gift panel does: the next sync brings the score to the anchor's
        // side of the bar (the right: the inviting anchor's side stands left)
        LianmaiPkController controller = host.getPkManager().getPkController();
        LinkPkGetPkInfoBean.ContextBean.PkinfoBean side = controller.getPkInfo().getPkInfoList().get(1);
        assertEquals("10001", side.getUid());
        GiftModel rose = new GiftModel();
        rose.giftid = "1";
        env.keepUser("10003");
        new GiftSendManager().sendPkGift(rose, 1, live, null, pkId, side, false, null, PaymentMethod.getCurrent(), null);
        env.keepUser("10001");
        LianmaiPkBarView bar = FeedsTestEnv.field(controller, "lianmaiPkBarView");
        FeedsTestEnv.await(() -> bar.getRightProgress() == 1);
        assertEquals(0, bar.getLeftProgress());

        // the PK button tells who the PK is with, and ends it once confirmed
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(host.findViewById(R.id.bm1).isShown());
        host.findViewById(R.id.bm1).performClick();
        GiftPkOngoingDialog ongoing = (GiftPkOngoingDialog) ShadowDialog.getLatestDialog();
        LinearLayout content = FeedsTestEnv.field(ongoing, "content");
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().endsWith("阿杰"));
        content.getChildAt(1).performClick();
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        FeedsTestEnv.await(() -> "已结束PK".equals(ShadowToast.getTextOfLatestToast()));
        // its end shows each side's result on its video: the anchor's won, the other anchor's lost
        FeedsTestEnv.await(() -> "胜".equals(pkResult(host, "10001")));
        assertEquals("负", pkResult(host, "10002"));

        // the sync brings the result (the anchor won), and after the loser's punishment (60 s) the anchor's PK is over
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        FeedsTestEnv.await(() -> !anchor.hasPkStarted());
        assertEquals(4, RoomPkWatchTest.call(l -> LinkNetUtils.getPkInfo(live, l)).getStatus());
    }

    /** The result shown on the PK video cover of the anchor with this uid; null while it shows none. */
    private static String pkResult(HardLiveActivity host, String uid) {
        TextView result = FeedsTestEnv.field(host.getPkManager().getVideoCoverManager().findCover(uid), "resultView");
        return result.isShown() ? result.getText().toString() : null;
    }

    @Test
    public void aOneByOnePkRunsOverItsGiftRoundOnTheLivePage() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        String live = host.getShareId();
        // the anchor of 70002 invites this live to a one-by-one PK (pk_method 2), and this anchor takes it up
        env.keepUser("10002");
        String pkId = RoomPkWatchTest.call(l -> LinkNetUtils.invitePk("70002", "70002," + live, "10002,10001", 1, 2, 1, null, null, 0, l)).getPkid();
        env.keepUser("10001");
        RoomPkWatchTest.call(l -> LinkNetUtils.answerPk(pkId, true, l));

        // the sync brings the PK: its bar runs over the gift round (the round's time left, the gift PK's background)
        FeedsTestEnv.await(host.getPkManager().getAuchorManager()::hasPkStarted);
        LianmaiPkController controller = host.getPkManager().getPkController();
        FeedsTestEnv.await(() -> FeedsTestEnv.field(controller, "lianmaiPkBarView") != null);
        assertTrue((long) FeedsTestEnv.field(controller, "pkTotalTime") <= 300_000L);
        android.view.View bar = FeedsTestEnv.field(FeedsTestEnv.field(controller, "lianmaiPkBarView"), "progressBar");
        assertTrue(bar.getBackground() != null);
    }

    @Test
    public void aMultiPersonPkInviteOpensItsPageOverTheLivePage() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        // the long connection hands on the invite (its page in scheme)
        FeedsTestEnv.push("{\"type\":255,\"scheme\":\"http://127.0.0.1/pk/multi?id=9\"}");
        Intent page = FeedsTestEnv.awaitValue(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shadowOf(host).getNextStartedActivity();
        });
        assertEquals(ActivityH5Inner.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(ActivityH5Inner.EXTRA_URL).startsWith("http://127.0.0.1/pk/multi?id=9"));
    }
}
