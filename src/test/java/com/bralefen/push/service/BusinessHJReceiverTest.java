/*
 * Feeds packets straight into the BusinessHJReceiver service and checks what comes out. Packets
 * arrive through onStartCommand or through the Messenger returned by onBind, each as the entry
 * key8. The outputs checked are BasePushMessage and BaseChat events on the event bus, stored
 * private messages and unread counts, and PushInitManager's connection state. setUp swaps the
 * new-thread scheduler for trampoline, so work scheduled there runs on the calling thread and most
 * checks can follow the call directly. tearDown unregisters the test and resets RxJavaPlugins, so
 * no later test inherits the swap.
 */
package com.bralefen.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.comm.im.ConnectionState;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.im.packet.StateChangedPacket;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.core.PushInitManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class BusinessHJReceiverTest {
    private FeedsTestEnv env;
    /**
     * Filled in the order the bus delivers events; the chat test reads them by index.
     */
    private final List<BaseChat> chats = new ArrayList<>();

    private final List<BasePushMessage> pushes = new ArrayList<>();

    @Subscribe
    public void onChat(BaseChat chat) {
        chats.add(chat);
    }

    @Subscribe
    public void onPush(BasePushMessage push) {
        pushes.add(push);
    }

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
        EventBusManager.getInstance().getBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getBus().unregister(this);
        RxJavaPlugins.reset();
        env.close();
    }

    /**
     * Wraps a packet as the key8 extra that the service is started with. Each call below passes
     * flags 0 and a fresh start id.
     */
    private static Intent packet(Packet packet) {
        return new Intent().putExtra("key8", packet);
    }

    @Test
    public void pushesOfThisAppReachTheEventBus() {
        BusinessHJReceiver service = Robolectric.buildService(BusinessHJReceiver.class).create().get();
        // Only this app-4 push is expected. The assertions rely on the app-8 push that follows
        // adding nothing.
        service.onStartCommand(packet(new MsgPacket(2080, "push", "{\"app\":4,\"msgid\":2,\"title\":\"开播了\"}".getBytes())), 0, 1);
        // a push of another app of the platform is left out
        service.onStartCommand(packet(new MsgPacket(2080, "push", "{\"app\":8,\"msgid\":3}".getBytes())), 0, 2);
        assertEquals(1, pushes.size());
        assertEquals(2, pushes.get(0).msgId);
        assertEquals("开播了", pushes.get(0).mTitle);
    }

    @Test
    public void roomPacketsReachTheRoomsChatOnTheEventBus() {
        // The content field is itself JSON carried as an escaped string, which is parsed a second
        // time into the chat line.
        String comment = "{\"type\":100,\"roomid\":\"r1\",\"sender\":\"10002\",\"members\":5,"
                + "\"content\":\"{\\\"type\\\":9,\\\"text\\\":\\\"hello\\\",\\\"user\\\":{\\\"uid\\\":\\\"10002\\\"}}\"}";
        String batchGift = "{\"type\":100,\"roomid\":\"r1\",\"content\":\"{\\\"type\\\":30,\\\"public_room_type\\\":1,"
                + "\\\"gift\\\":{\\\"giftid\\\":\\\"7\\\"},\\\"receivers\\\":[{\\\"uid\\\":\\\"10003\\\"},{\\\"uid\\\":\\\"10004\\\"}]}\"}";
        String failedJoin = "{\"type\":103,\"roomid\":\"r2\",\"retcode\":1614,\"reason\":\"banned\"}";
        BusinessHJReceiver service = Robolectric.buildService(BusinessHJReceiver.class).create().get();
        // Both room messages travel in one chatroom packet as a JSON array. The failed join comes
        // as a plain Packet.
        service.onStartCommand(packet(new MsgPacket(2080, "chatroom", ("[" + comment + "," + batchGift + "]").getBytes())), 0, 1);
        service.onStartCommand(packet(new Packet(16, 2080, failedJoin.getBytes())), 0, 2);
        // a packet of another app is left out
        service.onStartCommand(packet(new Packet(16, 7, comment.getBytes())), 0, 3);

        // Four events: the comment, the two-receiver gift split into two, and the failed join. The
        // packet built with 7 adds none.
        assertEquals(4, chats.size());
        ChatMsg msg = (ChatMsg) chats.get(0);
        assertEquals("hello", msg.text);
        assertEquals("r1", msg.roomId);
        assertEquals("10002", msg.mAuthorBean.getUid());
        // a gift to two seats at once arrives as one gift a seat
        assertEquals("10003", ((ChatGift) chats.get(1)).mReceiver.getUid());
        assertEquals("10004", ((ChatGift) chats.get(2)).mReceiver.getUid());
        // The failed join becomes a chat of type 10001, with retcode as errno and reason as
        // errmsg.
        assertEquals(10001, chats.get(3).type);
        assertEquals(1614, chats.get(3).errno);
        assertEquals("banned", chats.get(3).errmsg);
    }

    @Test
    public void privateMessagesThroughTheMessengerAreStoredAndALostSignInDropsTheConnection() throws Exception {
        BusinessHJReceiver service = Robolectric.buildService(BusinessHJReceiver.class).create().get();
        // onBind is given key_use_messenger, and the binder it returns is what the Messenger sends
        // to.
        Messenger messenger = new Messenger(service.onBind(new Intent().putExtra("key_use_messenger", true)));
        // The unread count is read before sending, so the later check expects exactly one more.
        int unread = ImApi.getInstance().getUnreadCountByUid("10006");
        String im = "{\"app\":0,\"messageid\":\"m9\",\"sender\":\"10006\",\"receiver\":\"10001\",\"time\":1700000000,"
                + "\"text\":\"{\\\"type\\\":1,\\\"content\\\":\\\"在吗\\\"}\"}";
        Message message = Message.obtain(null, 2600001);
        Bundle data = new Bundle();
        data.putSerializable("key8", new MsgPacket(2080, "im", im.getBytes()));
        message.setData(data);
        messenger.send(message);
        // Idling delivers the Message. Storing it is awaited because it finishes later.
        ShadowLooper.idleMainLooper();
        // (the message and its unread count are stored one after the other)
        FeedsTestEnv.await(() -> ImApi.getInstance().getLatestMessage("10006") != null && "在吗".equals(ImApi.getInstance().getLatestMessage("10006").getContent())
                && ImApi.getInstance().getUnreadCountByUid("10006") == unread + 1);

        // Reconnecting first proves a connection can be made, so the later false comes from the
        // AuthFailed state.
        PushInitManager.getInstance().reconnect();
        assertTrue(PushInitManager.getInstance().isConnected());
        Message state = Message.obtain(null, 2600001);
        Bundle stateData = new Bundle();
        stateData.putSerializable("key8", new StateChangedPacket(2080, ConnectionState.AuthFailed));
        state.setData(stateData);
        messenger.send(state);
        ShadowLooper.idleMainLooper();
        // After AuthFailed, reconnect alone leaves the connection down; only relogin(true) brings
        // it back.
        assertFalse(PushInitManager.getInstance().isConnected());
        // until the user signs in again
        PushInitManager.getInstance().reconnect();
        assertFalse(PushInitManager.getInstance().isConnected());
        PushInitManager.getInstance().relogin(true);
        assertTrue(PushInitManager.getInstance().isConnected());
    }
}
