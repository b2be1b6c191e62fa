/*
 * Exercises the ImApi singleton with a session signed in by phone and password. Sending is
 * asynchronous, so the test polls getLatestMessage until the status changes. Status 1 follows a
 * send to known user 10002, and status 2 follows a send to unknown user 99999. It then inserts an
 * incoming unread message and checks counts, the contact's replied flag and deletion.
 */
package com.bralefen.imchat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.imchat.bean.MessageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImApiTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static MessageBean latest(String uid) {
        return ImApi.getInstance().getLatestMessage(uid);
    }

    @Test
    public void sendCountUnreadAndDelete() throws Exception {
        ImApi api = ImApi.getInstance();
        api.sendTextMessageAsync("10002", "你好");
        // The null check comes first because the latest message may not exist until the send has
        // been written.
        FeedsTestEnv.await(() -> latest("10002") != null && latest("10002").getStatus() == 1);
        assertFalse(latest("10002").getMessageid().isEmpty());

        // To a user the server does not know the message fails and can be sent again.
        api.sendTextMessageAsync("99999", "在吗");
        FeedsTestEnv.await(() -> latest("99999") != null && latest("99999").getStatus() == 2);

        // Built like an outgoing text to 10002, then flipped to incoming and unread before it is
        // inserted.
        MessageBean incoming = api.buildMessage("", "10002", "回复", 1, "", "");
        incoming.setOutgoing(false);
        incoming.setRead(false);
        api.insertMessage(incoming);
        // Only the inserted message counts as unread, because the earlier sent message is
        // outgoing.
        assertEquals(1, api.getUnreadCountByUid("10002"));
        // The conversation with 10002 now holds two messages: the sent one and the inserted reply.
        assertEquals(2, api.getMessagesByUid("10002", 20).size());
        // Once an incoming message from 10002 exists, the contact reports that it has replied.
        assertTrue(api.getContact("10002").isReplied());

        api.deleteConversation("10002");
        // Deleting the conversation removes both messages, so the list for 10002 is empty.
        assertEquals(0, api.getMessagesByUid("10002", 20).size());
    }
}
