package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.LinearLayout;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.refactor.livefeature.link.RoomPkWatchTest;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.link.LinkNetUtils;
import com.bralefen.link.LinkPkAuchorManager;
import com.prinono.zego.lianmaipk.dialog.PkAgainDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * After a PK's result on the live page started from the prepare page, the anchor is asked whether to
 * PK the same anchor again: asking sends the request, ending asks to confirm. Signed in as 10001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LivePkAgainTest {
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
    public void afterTheResultTheAnchorAsksForAnotherRoundOrEnds() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        String live = host.getShareId();
        // the anchor of 70002 invites this live to a PK, this anchor takes it up, and the other ends it
        env.keepUser("10002");
        String pkId = RoomPkWatchTest.call(l -> LinkNetUtils.invitePk("70002", "70002," + live, "10002,10001", 1, 1, 1, null, null, 0, l)).getPkid();
        env.keepUser("10001");
        RoomPkWatchTest.call(l -> LinkNetUtils.answerPk(pkId, true, l));
        LinkPkAuchorManager anchor = host.getPkManager().getAuchorManager();
        FeedsTestEnv.await(anchor::hasPkStarted);
        env.keepUser("10002");
        RoomPkWatchTest.call(l -> LinkNetUtils.stopPk(pkId, l));
        env.keepUser("10001");

        // the sync brings the result (a draw): the again dialog shows
        PkAgainDialog again = FeedsTestEnv.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof PkAgainDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (PkAgainDialog) ShadowDialog.getLatestDialog() : null);
        LinearLayout content = FeedsTestEnv.field(again, "content");
        Button ask = (Button) content.getChildAt(1);
        ask.performClick();
        FeedsTestEnv.await(() -> "已发送再来一局的请求".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("等待对方同意", ask.getText().toString());
        assertFalse(ask.isEnabled());

        // ending it closes the dialog and asks to confirm; confirmed, the anchor's PK is stopped
        content.getChildAt(2).performClick();
        assertFalse(again.isShowing());
        CustomDialogNew confirm = (CustomDialogNew) ShadowDialog.getLatestDialog();
        assertEquals("确定要结束PK吗？", confirm.titleView.getText().toString());
        confirm.confirmButton.performClick();
        assertFalse(confirm.isShowing());
        assertFalse(anchor.isControllerConnected());
    }
}
