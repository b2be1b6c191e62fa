/*
 * Drives one room opened from feed 70001 through its config, its gestures and its pushed messages,
 * reading the room's private parts through FeedsTestEnv.field rather than through the screen
 * alone. The single test signs in, opens the room, checks the activity-icon pager and flings
 * across the PlayView twice. It then hands one MsgPacket holding three JSON messages to
 * BusinessHJReceiver and checks their effects in the order they were listed: comment, lottery, red
 * packet. The fling helper builds a three-event touch gesture, and find walks a view tree
 * depth-first.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveBase;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.focuslottery.LotteryDialog;
import com.bralefen.push.service.BusinessHJReceiver;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.bralefen.comm.im.packet.MsgPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The rest of a room opened from a feed: its activity icons from the room's config, a swipe clearing the screen, and
 * what the long connection brings into it: a paid comment flies and its sender's fans-group badge opens the
 * fans-group dialog, the anchor's lottery counts down on the anchor's card and opens its dialog, a popularity red
 * packet waits to be opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomExtrasTest {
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
    public void theRoomShowsWhatItsConfigAndChatBring() throws Exception {
        env.signIn("13800000003", "lite123");
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        // The live mode is read once here, and every later check uses this same object, so the
        // test relies on the room keeping one mode throughout.
        ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
        LiveBase live = modes.getCurrentLiveMode();
        PlayView playView = FeedsTestEnv.field(room, "playView");

        // the room's config brings the activity icon every room shows
        WatchSubscriptViewGroup icons = FeedsTestEnv.field(live, "subscriptGroup");
        // The null check comes first so that getCount is never called before the pager has an
        // adapter.
        FeedsTestEnv.await(() -> icons.getViewPager().getAdapter() != null && icons.getViewPager().getAdapter().getCount() > 0);

        // a swipe to the right clears the room's overlay away, one to the left brings it back
        fling(playView, 100, 900);
        assertTrue(live.isScreenCleared());
        fling(playView, 900, 100);
        assertTrue(!live.isScreenCleared());

        // Seconds since the epoch, used both as the message time and as lottery_time, so the
        // lottery reads as current.
        long now = System.currentTimeMillis() / 1000;
        // The content value is itself a JSON string inside the outer JSON, hence the doubled
        // escaping; its user's club name is the badge text tapped below.
        String comment = "{\"type\":100,\"roomid\":\"70001\",\"sender\":\"10002\",\"content\":\"{\\\"type\\\":9,\\\"text\\\":\\\"加油\\\",\\\"giftLevel\\\":1,"
                + "\\\"user\\\":{\\\"uid\\\":\\\"10002\\\",\\\"nickname\\\":\\\"阿杰\\\",\\\"club\\\":{\\\"club_id\\\":\\\"80001\\\",\\\"club_name\\\":\\\"鹿群\\\"}}}\"}";
        String lottery = "{\"type\":100,\"roomid\":\"70001\",\"content\":\"{\\\"type\\\":217,\\\"time\\\":" + now
                + ",\\\"info\\\":{\\\"status\\\":1,\\\"lottery_time\\\":" + now + ",\\\"countdown\\\":5}}\"}";
        String redPacket = "{\"type\":100,\"roomid\":\"70001\",\"content\":\"{\\\"type\\\":275,"
                + "\\\"info\\\":{\\\"tsId\\\":\\\"rp-room-1\\\",\\\"feedId\\\":\\\"70001\\\",\\\"queueNum\\\":1,\\\"amount\\\":90}}\"}";
        BusinessHJReceiver service = Robolectric.buildService(BusinessHJReceiver.class).create().get();
        // All three messages travel in one packet as a JSON array; onStartCommand is called
        // directly with flags 0 and startId 1.
        service.onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", ("[" + comment + "," + lottery + "," + redPacket + "]").getBytes())), 0, 1);
        // Two nested field reads: the live mode's chatManager, then that manager's lines list.
        List<BaseChatText> lines = FeedsTestEnv.field(FeedsTestEnv.field(live, "chatManager"), "lines");
        FeedsTestEnv.await(() -> lines.stream().anyMatch(line -> "加油".equals(line.text)));

        View chat = FeedsTestEnv.field(playView.chatManager, "layout");
        FlyManager fly = FeedsTestEnv.field(live, "flyManager");
        // The cast assumes the comment's line is a ChatMsg; isDuplicate returning true means the
        // fly manager already holds this same message.
        assertTrue(fly.isDuplicate((ChatMsg) lines.stream().filter(line -> "加油".equals(line.text)).findFirst().get()));
        // find returns null if no text contains the club name, so a missing badge fails here with
        // a NullPointerException.
        find(chat, "鹿群").performClick();
        // Runs the main looper's tasks due in the next 500 ms, so the dialog fragment's
        // transaction has committed before the check.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The fragment list doubles as the failure message and is matched by class name as a
        // substring.
        assertTrue(room.getSupportFragmentManager().getFragments().toString(),
                room.getSupportFragmentManager().getFragments().toString().contains("FansGroupDialogFragment"));

        TextView countdown = FeedsTestEnv.field(playView.hostFocusView, "lotteryView");
        assertEquals(View.VISIBLE, countdown.getVisibility());
        countdown.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        LotteryDialog dialog = FeedsTestEnv.field(live, "lotteryDialog");
        assertTrue(((android.app.Dialog) FeedsTestEnv.field(dialog, "dialog")).isShowing());

        RedPacketGroup packets = FeedsTestEnv.field(live, "redPacketGroup");
        assertTrue(packets.isShowing());
    }

    /**
     * Sends DOWN, MOVE at the midpoint and UP, 20 ms apart, at y 800 with no meta state; for 100
     * to 900 the MOVE lands at x 500.
     */
    private static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 800, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 800, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 800, 0));
    }

    /**
     * Pre-order depth-first search that returns the first TextView whose text contains the given
     * string, checking a view before its children, or null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
