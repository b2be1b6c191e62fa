package com.bralefen.live.hard;

import android.app.AlertDialog;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.view.sticker.StickerView;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The pushes of the long connection that the live page (started from the prepare page) acts on, each read as its
 * bean. Signed in as 10001, the anchor of live 70001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class LivePushesTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = HardLiveActivityTest.hostEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** A push as the long connection hands it on, and the page's answer awaited. */
    private static void push(String json, BooleanSupplier done) throws InterruptedException {
        FeedsTestEnv.push(json);
        FeedsTestEnv.await(done);
    }

    @Test
    public void theLivePageActsOnItsPushes() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;

        // a private-chat payment shows as the page's notice
        TextView notice = FeedsTestEnv.field(page, "noticeView");
        push("{\"type\":32,\"text\":\"付费私聊了你\",\"user\":{\"nickname\":\"阿杰\"}}",
                () -> "阿杰: 付费私聊了你".equals(notice.getText().toString()));

        // the user's own level and the anchor's task progress are kept in the profile the app's start fetched
        UserHttpManager.refreshUserInfo();
        FeedsTestEnv.await(() -> UserUtils.getCurrentUser() != null);
        push("{\"type\":36,\"subtype\":2,\"level\":21}", () -> UserUtilsLite.getUserLevel() == 21);
        push("{\"type\":93,\"subtype\":2,\"finish\":3,\"limit\":3}", () -> UserUtils.getCurrentUser().optInt("task_done") == 1);

        // a text sticker on the page takes the pushed text
        StickerView stickers = FeedsTestEnv.field(page, "stickerView");
        stickers.addSticker("70001", "早上好");
        Sticker sticker = FeedsTestEnv.<List<Sticker>>field(stickers, "stickers").get(0);
        push("{\"type\":126,\"mStickerText\":\"晚安\"}", () -> "晚安".equals(sticker.getText()));

        // the knight group's bus joins the audience row
        Object audience = FeedsTestEnv.field(page, "userListAdapter");
        push("{\"type\":250,\"display\":true}", () -> FeedsTestEnv.<Boolean>field(audience, "knightGroupShown"));

        // an activity, and one drawn from a template, join the room's subscripts
        LiveRoomSubscript subscript = FeedsTestEnv.field(page, "roomSubscript");
        int before = subscript.getSubscripts().size();
        push("{\"type\":270,\"mScriptBean\":{\"activity_id\":\"a1\",\"type\":1}}", () -> subscript.getSubscripts().size() == before + 1);
        push("{\"type\":269,\"mScriptBean\":{\"activity_id\":\"a2\",\"type\":1004,\"mScriptBean\":{\"activity_id\":\"a2\",\"visitor_see\":1}}}",
                () -> subscript.getSubscripts().size() == before + 3);

        // a battle to switch the board to: the anchor's yes switches it on the server
        push("{\"type\":222,\"title\":\"切换活动\",\"text\":\"新秀挑战开始了\",\"uid\":\"70001\",\"battleId\":\"b2\"}",
                () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FeedsTestEnv.await(() -> "活动切换成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPopularityRedPacketShowsItsTitleAndCountdown() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveRoomSubscript subscript = FeedsTestEnv.field(host.liveFragment, "roomSubscript");
        TextView title = (TextView) subscript.redPacketView.getChildAt(0);
        TextView status = (TextView) subscript.redPacketView.getChildAt(1);
        HardLiveActivityTest.deliver(FeedsTestEnv.field(host.liveFragment, "roomId"), new JSONObject("{\"type\":275,\"info\":"
                + "{\"tsId\":\"t1\",\"status\":1,\"leftTime\":65,\"amount\":8}}"));
        FeedsTestEnv.await(() -> FeedsTestEnv.field(host.liveFragment, "renqiRedPacketInfo") != null);
        assertEquals("8豆人气红包", title.getText().toString());
        assertEquals("01:05", status.getText().toString());
    }
}
