package com.bralefen.imchat.logic;

import android.text.TextUtils;

import com.bralefen.imchat.api.ContactManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.priorityqueue.task.MsgUnCallbackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Takes the private messages the long connection (and a sent card's answer) hands on: JSON with the message's
 * messageid, traceid, sender, receiver, time (seconds) and its body in "text" (JSON: type, content, url1, url2,
 * seqid, and fakeReceiver, the real receiver of a copy of the user's own message) and the other user in "userinfo"
 * (uid, nickname), whose name the conversation keeps. A message from someone else is stored unread in its
 * sender's conversation; a copy of the user's own in the receiver's, sent. Each message is stored once (by
 * messageid) and a copy posted on the event bus. A packet with a group_id tells of a group chat's new message: the
 * group's conversation changed.
 */
public class ImMsgReceiver {
    private static final String TAG = "ImMsgReceiver";
    private static final ImMsgReceiver instance = new ImMsgReceiver();

    private final Set<String> received = new HashSet<>();

    public static ImMsgReceiver getInstance() {
        return instance;
    }

    /** A new start of the connection: the messages taken so far are forgotten. */
    public synchronized void init() {
        received.clear();
    }

    /** A message from the long connection, stored on the message queue. */
    public void receive(final String json) {
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                handleMessageJson(json);
            }
        });
    }

    /** Stores one message; the stored message, or null when it was taken already or can't be read. */
    public MessageBean handleMessageJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("group_id")) {
                QChatKitAgent.conversationChanged(obj.optLong("group_id"));
                return null;
            }
            String messageId = obj.optString("messageid");
            synchronized (this) {
                if (!TextUtils.isEmpty(messageId) && !received.add(messageId)) {
                    return null;
                }
            }
            JSONObject body = new JSONObject(obj.optString("text", "{}"));
            String me = UserUtilsLite.getUserId();
            boolean outgoing = TextUtils.equals(obj.optString("sender"), me);
            String peer = outgoing ? body.optString("fakeReceiver", obj.optString("receiver")) : obj.optString("sender");
            if (TextUtils.isEmpty(peer)) {
                return null;
            }
            MessageBean message = ImApi.getInstance().buildMessageWithStatus("", peer, body.optString("content"),
                    body.optInt("type"), body.optString("url1"), body.optString("url2"), 1);
            message.setOutgoing(outgoing);
            message.setRead(outgoing);
            message.setMessageid(messageId);
            message.setTraceid(obj.optString("traceid"));
            message.setSeqid(body.optString("seqid"));
            long time = obj.optLong("time");
            if (time > 0) {
                message.setDate(time * 1000);
            }
            ImApi.getInstance().insertMessage(message);
            keepName(obj);
            EventBusManager.getInstance().getEventBus().post(message.clone());
            return message;
        } catch (JSONException e) {
            LivingLog.e(TAG, "bad message " + e);
            return null;
        }
    }

    /** The other user of a stored message (or of a send's answer), named in its "userinfo", names the conversation's contact. */
    public static void keepName(JSONObject json) {
        JSONObject user = json.optJSONObject("userinfo");
        if (user != null) {
            ContactManager.getInstance().setNickname(user.optString("uid"), user.optString("nickname"));
        }
    }
}
