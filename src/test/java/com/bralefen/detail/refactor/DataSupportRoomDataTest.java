/*
 * Uses DataSupport to load room 70003's feed, author and config, capturing the chat history and
 * config through its listeners. After checking the single history message and its author, it
 * requests the author again, calls clear at once, then waits and checks that the history listener
 * was not called again.
 */
package com.bralefen.detail.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.chat.ChatMsg;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * What the watch screen loads beside the room's feed: the room's last chat, shown before the live chat, and the
 * room's activity icons; answers for a room left are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataSupportRoomDataTest {
    private FeedsTestEnv env;
    private List<ChatMsg> history;
    private LiveRoomConfigBean config;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void loadsTheRoomsChatAndIcons() throws Exception {
        DataSupport support = new DataSupport();
        // The listener only stores the list; the relateid it also receives is not checked.
        support.setOnGetHistoryMessagesListener((relateid, chatMsgs) -> history = chatMsgs);
        support.setOnLiveRoomConfigListener(new DataSupport.OnLiveRoomConfigListener() {
            @Override
            public void onLiveRoomConfig(LiveRoomConfigBean bean) {
                config = bean;
            }

            @Override
            public void onLiveRoomConfigFailed() {
            }
        });
        support.loadFeed("70003", false);
        support.loadAuthor("70003", "10003");
        support.loadRoomConfig("70003");
        // Both answers are needed before checking, since they arrive through separate listeners in
        // no fixed order.
        FeedsTestEnv.await(() -> history != null && config != null);

        assertEquals(1, history.size());
        assertEquals("唱得真好", history.get(0).text);
        assertNotNull(history.get(0).mAuthorBean);
        assertEquals("10002", history.get(0).mAuthorBean.uid);
        assertEquals(1, config.icon_list.size());

        // Resetting to null makes any later history callback visible as a non-null value.
        history = null;
        support.loadAuthor("70003", "10003");
        // clear is called right after the request, before its reply can arrive.
        support.clear();
        // The 300 ms sleep gives the reply time to come back and idleMainLooper runs any callback
        // it posted; history still null shows the answer for the cleared room was dropped.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(null, history);
    }
}
