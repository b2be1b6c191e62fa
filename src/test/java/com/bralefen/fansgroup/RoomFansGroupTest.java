/*
 * Follows a member through the fans group dialog from a live room. The member signs in and opens
 * room 70001 of anchor 10001 from a feed. A chat message carrying a club badge is delivered
 * through BusinessHJReceiver, the test taps the badge, and then quits and rejoins from the
 * dialog's first page. Each step uses FeedsTestEnv's waits for the view or toast that the previous
 * step should produce.
 */
package com.bralefen.fansgroup;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.push.service.BusinessHJReceiver;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The anchor's fans group over a room opened from a feed, as a member's chat badge opens it: 10002 (300 coins, in
 * 小鹿's 鹿群) quits it and joins it again with coins.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFansGroupTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aMemberQuitsAndJoinsWithCoins() throws Exception {
        env.signIn("13800000002", "lite123");
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        // The chat layout is reached through this playView, where delivered comments are shown.
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // another viewer's comment, with the club's badge
        String comment = "{\"type\":100,\"roomid\":\"70001\",\"sender\":\"10003\",\"content\":\"{\\\"type\\\":9,\\\"text\\\":\\\"加油\\\",\\\"giftLevel\\\":1,"
                + "\\\"user\\\":{\\\"uid\\\":\\\"10003\\\",\\\"nickname\\\":\\\"游客小王\\\",\\\"club\\\":{\\\"club_id\\\":\\\"80001\\\",\\\"club_name\\\":\\\"鹿群\\\"}}}\"}";
        // The service is built and started directly, so the packet reaches it without going
        // through the system.
        BusinessHJReceiver service = Robolectric.buildService(BusinessHJReceiver.class).create().get();
        // The comment is wrapped in a JSON array and sent as bytes in a MsgPacket with code 2080
        // and topic "chatroom", under the "key8" extra.
        service.onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", ("[" + comment + "]").getBytes())), 0, 1);
        View chat = FeedsTestEnv.field(playView.chatManager, "layout");
        // Clicks the first shown text holding the club name, which is the badge on the delivered
        // comment.
        FeedsTestEnv.awaitValue(() -> find(chat, "鹿群")).performClick();
        FansGroupDialogFragment dialog = FeedsTestEnv.awaitValue(() ->
                (FansGroupDialogFragment) room.getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment"));
        // The dialog adds its page later, so this returns null until a child fragment exists and
        // then takes the first one's view.
        View page = FeedsTestEnv.awaitValue(() -> dialog.getChildFragmentManager().getFragments().isEmpty() ? null
                : dialog.getChildFragmentManager().getFragments().get(0).getView());

        FeedsTestEnv.awaitValue(() -> find(page, "退出粉丝团")).performClick();
        FeedsTestEnv.await(() -> "已退出鹿群".equals(ShadowToast.getTextOfLatestToast()));
        // After quitting, the same page is expected to offer joining for 60 coins, and the member
        // has enough coins for that.
        FeedsTestEnv.awaitValue(() -> find(page, "加入 60金币")).performClick();
        FeedsTestEnv.await(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        // the page reloads: a member again, who may renew
        FeedsTestEnv.await(() -> find(page, "续费 60金币") != null);
    }

    /** The first shown text view under view whose text holds text. */
    private static TextView find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search, and children are
        // searched depth-first in order.
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
