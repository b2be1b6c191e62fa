/*
 * Checks ChatJsonUtils two ways: its parsers on JSON literals, and a chat message delivered to an
 * open room. The anchor stored under a feed id by putAnchor is what isSameAnchor and getAnchorUid
 * read until removeAnchor drops it. The second test opens a room through FeedsTestEnv, feeds a
 * packet to BusinessHJReceiver, and waits for the line to reach the room's chat manager.
 */
package com.bralefen.bean.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.AuchorBean;
import com.bralefen.focuslottery.bean.LotteryBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.push.service.BusinessHJReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatJsonUtilsTest {

    @Test
    public void roomMessagesParseAndTheFeedKeepsItsAnchor() throws Exception {
        // Nested objects map to nested beans: the medal array becomes anchor.medal, knight becomes
        // spanKnight, and equipments.activity.title becomes a title with its text.
        AuchorBean anchor = ChatJsonUtils.parseAnchor(new JSONObject("{\"uid\":\"10001\",\"nickname\":\"主播\",\"level\":12,"
                + "\"medal\":[{\"kind\":\"fans\",\"medal\":\"m.png\"}],\"knight\":{\"clubName\":\"骑士团\"},"
                + "\"equipments\":{\"activity\":{\"title\":{\"id\":\"7\",\"text\":\"新星\"}}}}"));
        assertEquals("10001", anchor.getUid());
        assertEquals("m.png", anchor.medal.get(0).medal);
        assertEquals("骑士团", anchor.spanKnight.clubName);
        assertEquals("新星", anchor.equipments.activity.title.text);
        // The input has no key beyond these, and for it isYouke is expected to be false.
        assertFalse(anchor.isYouke);

        ChatJsonUtils.putAnchor("feed1", anchor);
        assertTrue(ChatJsonUtils.isSameAnchor("feed1", "10001"));
        assertEquals("10001", ChatJsonUtils.getAnchorUid("feed1"));
        ChatJsonUtils.removeAnchor("feed1");
        // Once removed, a feed's anchor uid reads as an empty string, not null.
        assertEquals("", ChatJsonUtils.getAnchorUid("feed1"));

        // The lottery fields sit under info. The empty object that follows has no info and parses
        // to null.
        LotteryBean lottery = ChatJsonUtils.parseLottery(new JSONObject("{\"info\":{\"id\":\"3\",\"num\":5,\"conditions\":[\"关注\"],"
                + "\"gift\":{\"gift_name\":\"棒棒糖\"}}}"));
        assertEquals(5, lottery.num);
        assertEquals("关注", lottery.conditions.get(0));
        assertEquals("棒棒糖", lottery.gift.gift_name);
        assertNull(ChatJsonUtils.parseLottery(new JSONObject("{}")));

        // pk_method is absent from the input yet expected to be 1, so it comes from parsePk or the
        // bean, not from the JSON.
        LinkPkGetPkInfoBean pk = ChatJsonUtils.parsePk(new JSONObject("{\"pkid\":\"p1\",\"context\":{\"pkinfo\":[{\"uid\":\"10001\",\"no\":1},"
                + "{\"uid\":\"10002\",\"no\":2}],\"gift_info\":{\"end_time\":90}}}"));
        assertEquals("p1", pk.getPkid());
        assertEquals(2, pk.getContext().getPkinfo().size());
        assertEquals(1, pk.getContext().pk_method);
        assertEquals(90, pk.getContext().gift_info.end_time);

        // The version key sits beside notice and does not affect the notice that is read.
        assertEquals("公告", ChatJsonUtils.parseLiveAnnouncement(new JSONObject("{\"notice\":\"公告\",\"version\":2}")).notice);
    }

    /** A room opened from a feed keeps the feed's anchor and shows what its chat sends, as the long connection delivers it. */
    @Test
    public void aRoomKeepsItsAnchorAndShowsItsChat() throws Exception {
        // The environment is closed in the finally block even when an assertion fails.
        FeedsTestEnv env = new FeedsTestEnv();
        try {
            WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
            // Waits until opening the room has stored the feed's anchor under feed id 70001.
            FeedsTestEnv.await(() -> ChatJsonUtils.isSameAnchor("70001", "10001"));

            JSONObject fan = new JSONObject().put("uid", "10002").put("nickname", "阿杰").put("level", 9);
            JSONObject comment = new JSONObject().put("type", 9).put("text", "唱得真好").put("user", fan);
            // content holds the comment as a JSON string, not an object. The packet's roomid
            // matches the feed id of the open room.
            JSONArray packets = new JSONArray().put(new JSONObject().put("type", 100).put("roomid", "70001").put("members", 2)
                    .put("content", comment.toString()));
            // The array's bytes go in a MsgPacket under extra key8, the form in which the receiver
            // takes long-connection data.
            Robolectric.buildService(BusinessHJReceiver.class).create().get()
                    .onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", packets.toString().getBytes())), 0, 1);
            ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
            // Private fields are read through FeedsTestEnv.field along the chain modeDispatch,
            // current mode, chat handler, chatManager, lines.
            java.util.List<BaseChatText> lines = FeedsTestEnv.field(FeedsTestEnv.field(modes.getCurrentMode().getChatHandler(), "chatManager"), "lines");
            // Delivery to the room can lag the service call, so the list is polled until the line
            // appears.
            FeedsTestEnv.await(() -> lines.stream().anyMatch(line -> "唱得真好".equals(line.text)));
            BaseChatText line = lines.stream().filter(l -> "唱得真好".equals(l.text)).findFirst().get();
            // The line's author is built from the comment's user object.
            assertEquals("阿杰", line.mAuthorBean.nickname);
            assertEquals(9, line.mAuthorBean.level);
        } finally {
            env.close();
        }
    }
}
