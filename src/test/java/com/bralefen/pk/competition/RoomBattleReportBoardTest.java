/*
 * Opens a room from a feed, waits for its PlayView's battle report board to show b1, then delivers
 * a chat-room packet carrying a PK level to BusinessHJReceiver and checks the board's indicator.
 * The board is read as a ViewGroup whose first child is the battle text and whose second is the
 * PKCompetitionIndicator.
 */
package com.bralefen.pk.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;
import com.bralefen.push.service.BusinessHJReceiver;
import com.prinono.zego.PlayView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The battle report board of a room opened from a feed: the room asks for its live's board as it starts, and shows
 * the anchor's PK competition level the long connection brings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomBattleReportBoardTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000003", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theRoomShowsItsLivesBattleBoard() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        View board = playView.battleReportBoard;
        TextView shown = (TextView) ((android.view.ViewGroup) board).getChildAt(0);
        // The board fills in after the room starts, so the test waits for any text before
        // comparing.
        FeedsTestEnv.await(() -> shown.getText().length() > 0);
        assertEquals("b1", shown.getText().toString());
        assertEquals(View.VISIBLE, board.getVisibility());

        // The level JSON travels as a string in the content field of a packet for room 70001, the
        // room just opened.
        JSONObject level = new JSONObject().put("type", 174).put("level", new JSONObject().put("name", "黄金").put("star", 2).put("max_star", 3));
        JSONArray packets = new JSONArray().put(new JSONObject().put("type", 100).put("roomid", "70001").put("members", 2).put("content", level.toString()));
        // The packets go through a MsgPacket under extra key8 and reach the receiver through
        // onStartCommand, the same way a started service gets them.
        Robolectric.buildService(BusinessHJReceiver.class).create().get()
                .onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", packets.toString().getBytes())), 0, 1);
        PKCompetitionIndicator indicator = (PKCompetitionIndicator) ((android.view.ViewGroup) board).getChildAt(1);
        // The indicator turns visible only once the packet is handled; three stars with index 1
        // selected match star 2 of max_star 3.
        FeedsTestEnv.await(() -> indicator.getVisibility() == View.VISIBLE);
        ViewGroup stars = indicator.findViewById(R.id.cdw);
        assertEquals(3, stars.getChildCount());
        assertTrue(stars.getChildAt(1).isSelected());
    }
}
