/*
 * Feeds an anchor's announcement into an open room by calling BusinessHJReceiver.onStartCommand
 * with a message packet. It then checks the text in the PlayView's notice banner and in the chat
 * lines. A second packet for the same room, with announcement type 3, must then clear
 * LiveAnnouncementManager's announcement. announcement builds each packet's JSON: an outer object
 * whose content field holds the inner announcement as an escaped JSON string.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveBase;
import com.bralefen.gift.notice.NoticeBannerView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.lite.R;
import com.bralefen.push.service.BusinessHJReceiver;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The anchor's announcement reaching a room opened from a feed over the long connection: shown, in the chat, taken down. */
@RunWith(RobolectricTestRunner.class)
public class RoomAnnouncementTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * type and notice are spliced into the inner string unescaped, so notice must contain no
     * quotes or backslashes; announcement(1, "x") yields an inner \"type\":1 beside
     * \"notice\":\"x\". The room 70001 and author 10001 match the feed the test opens.
     */
    private static String announcement(int type, String notice) {
        return "{\"type\":100,\"roomid\":\"70001\",\"content\":\"{\\\"type\\\":105,\\\"info\\\":{\\\"liveid\\\":\\\"70001\\\",\\\"authorid\\\":\\\"10001\\\","
                + "\\\"type\\\":" + type + ",\\\"notice\\\":\\\"" + notice + "\\\",\\\"version\\\":1}}\"}";
    }

    @Test
    public void theAnchorsAnnouncementShowsAndAForbiddenOneGoes() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        LiveBase live = ((ModeDispatch) FeedsTestEnv.field(room, "modeDispatch")).getCurrentLiveMode();
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // The service is only created; each packet is delivered by calling onStartCommand
        // directly, with start ids 1 and 2.
        BusinessHJReceiver service = Robolectric.buildService(BusinessHJReceiver.class).create().get();

        // The packet body is a JSON array holding one announcement, passed under the extra "key8".
        service.onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", ("[" + announcement(1, "今晚八点唱歌") + "]").getBytes())), 0, 1);
        NoticeBannerView banner = playView.findViewById(R.id.c5t);
        // The banner updates after the packet is handled, so the test waits for a current notice.
        FeedsTestEnv.await(() -> banner.getCurrentNotice() != null);
        assertEquals("今晚八点唱歌", banner.getCurrentNotice().text);
        // The chat manager's lines list is read by reflection, and any line with the
        // announcement's text passes.
        List<BaseChatText> lines = FeedsTestEnv.field(FeedsTestEnv.field(live, "chatManager"), "lines");
        assertTrue(lines.stream().anyMatch(line -> "今晚八点唱歌".equals(line.text)));

        LiveAnnouncementManager announcements = FeedsTestEnv.field(playView.noticeGroup, "announcementManager");
        service.onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", ("[" + announcement(3, "今晚八点唱歌") + "]").getBytes())), 0, 2);
        // Clearing also happens after handling, so the test waits for getAnnouncement to return
        // null.
        FeedsTestEnv.await(() -> announcements.getAnnouncement() == null);
        assertNull(announcements.getAnnouncement());
    }
}
