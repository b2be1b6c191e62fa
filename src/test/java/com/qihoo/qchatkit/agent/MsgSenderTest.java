/*
 * Checks QChatKitAgent's send queue against the test server. Two text messages are queued: one to
 * group 90001 and one to group 80009, which the server does not have. The test waits until the
 * first succeeds and the second fails. It then reads group 90001's messages over plain HTTP, as
 * another member, to confirm that the server stored the message under the id the client received.
 */
package com.qihoo.qchatkit.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.qihoo.qchat.model.Contact;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.TextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgSenderTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Builds an outgoing text message addressed to a group by its id; the GroupChat type makes the
     * id count as a group rather than a user.
     */
    private static Message text(long groupId, String text) {
        Message m = Message.createSendMessage(Message.Type.TXT);
        m.setChatType(Message.ChatType.GroupChat);
        m.setTo(new Contact(groupId));
        m.addBody(new TextMessageBody(text));
        return m;
    }

    @Test
    public void queuedMessagesReachTheServerOrFail() throws Exception {
        Message hello = text(90001, "大家好");
        Message outside = text(80009, "没有这个群");
        // No callback is passed; the outcome is read from each Message's status, which the sender
        // updates in place.
        QChatKitAgent.asyncSendMsg(hello, null);
        QChatKitAgent.asyncSendMsg(outside, null);
        FeedsTestEnv.await(() -> hello.getStatus() == Message.Status.SUCCESS && outside.getStatus() == Message.Status.FAIL);

        // A message that was sent in full reports a progress of 100.
        assertEquals(100, hello.getSendProgress());
        // The server keeps it: a member who opens the chat later gets it.
        String kept = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + env.server.port() + "/group/messages")
                .post(new FormBody.Builder().add("token", "t10001").add("group_id", "90001").build()).build()).execute().body().string();
        // The request above uses member 10001's token, so the read is not the sender's own. The
        // test takes the last entry of data.list as the message just sent.
        JSONArray list = new JSONObject(kept).getJSONObject("data").getJSONArray("list");
        JSONObject last = list.getJSONObject(list.length() - 1);
        assertEquals(hello.getMsgSvrId(), last.getLong("msgid"));
        assertTrue(last.getString("body").contains("大家好"));
    }
}
