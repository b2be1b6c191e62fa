package com.qihoo.qchatkit.agent;

import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchat.config.GlobalConfig;
import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.Contact;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.MessageBody;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.ReCallMessageBody;
import com.qihoo.qchat.net.http.HttpAdapter;
import com.qihoo.qchat.net.http.HttpCallback;
import com.qihoo.qchatkit.bean.UpdateMessageStatus;
import com.qihoo.qchatkit.utils.GlobalUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The group chat's calls to the chat server (GlobalConfig.serverUrl) for the signed-in user, and
 * the members it has seen. Answers come on the main thread.
 */
public class QChatKitAgent {

    public interface MsgStatusCallback {
        void onMsgStatusChanged(Message msg);
    }

    private static HttpAdapter http;
    private static final Map<Long, BizUser> users = new HashMap<>();

    /** The member of the id, as last seen; one with just the id until then. */
    public static synchronized BizUser getBizUser(long uid) {
        BizUser u = users.get(uid);
        if (u == null) {
            u = new BizUser(uid, String.valueOf(uid), null);
            users.put(uid, u);
        }
        return u;
    }

    private static synchronized void putUser(BizUser u) {
        BizUser old = users.get(u.getId());
        if (old != null && u.getUserExtInfo().getNobleId() == null) {
            u.getUserExtInfo().setNobleId(old.getUserExtInfo().getNobleId());
        }
        users.put(u.getId(), u);
    }

    public static long myId() {
        try {
            return Long.parseLong(UserUtilsLite.getUserId());
        } catch (Exception e) {
            return 0;
        }
    }

    private static synchronized HttpAdapter http() {
        if (http == null) {
            http = new HttpAdapter();
        }
        return http;
    }

    /**
     * Posts the form to the path; the answer's data, or its errno and errmsg (-1: no answer), on
     * the main thread.
     */
    static void post(String path, Map<String, String> params, final QChatCallback<Object> answer) {
        final QChatCallback<Object> callback = new QChatCallback<Object>() {
            @Override
            public void onError(int errno, String errmsg) {
                GlobalUtils.getHandler().post(() -> answer.onError(errno, errmsg));
            }

            @Override
            public void onSuccess(Object result) {
                GlobalUtils.getHandler().post(() -> answer.onSuccess(result));
            }
        };
        Map<String, String> form = new LinkedHashMap<>(params);
        form.put("userId", UserUtilsLite.getUserId());
        form.put("token", UserUtilsLite.getToken());
        http().postForm(GlobalConfig.serverUrl + path, form, new HttpCallback() {
            @Override
            public void onHttpResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    callback.onError(-1, "bad answer");
                    return;
                }
                if (json.optInt("errno", -1) != 0) {
                    callback.onError(json.optInt("errno", -1), json.optString("errmsg"));
                } else {
                    callback.onSuccess(json.opt("data"));
                }
            }

            @Override
            public void onHttpError(Exception e) {
                callback.onError(-1, String.valueOf(e.getMessage()));
            }
        });
    }

    private static Map<String, String> params(Object... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        }
        return m;
    }

    private abstract static class Answer implements QChatCallback<Object> {
        private final QChatCallback<?> out;

        Answer(QChatCallback<?> out) {
            this.out = out;
        }

        @Override
        public void onError(int errno, String errmsg) {
            if (out != null) {
                out.onError(errno, errmsg);
            }
        }
    }

    /** Queues a message to send; the callback hears each change of its state. */
    public static void asyncSendMsg(Message msg, MsgStatusCallback callback) {
        MsgSender.getInstance().send(msg, callback);
    }

    /** Sends a kept message; the answer is the server's {"msgid", "ts"} as text. */
    public static void sendMsgToServer(Message msg, final QChatCallback<String> callback) {
        MessageBody body = msg.getBody();
        post("/group/sendMsg", params("group_id", msg.getTo().getId(), "type", msg.getType().getValue(),
                "body", body == null ? "{}" : body.toJson(), "traceid", msg.getTraceId()), new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(String.valueOf(data));
                conversationChanged(msg.getTo().getId());
            }
        });
    }

    /** A message changed the conversation: one sent, or one a member sent (the long connection tells, ImMsgReceiver). */
    public static void conversationChanged(long id) {
        for (ConversationChangedListener listener : conversationListeners) {
            listener.onChanged(id);
        }
    }

    private static final List<ConversationChangedListener> conversationListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Told of each conversation a message changes. */
    public static void registConversationChangedListener(ConversationChangedListener listener) {
        if (listener != null && !conversationListeners.contains(listener)) {
            conversationListeners.add(listener);
        }
    }

    public static void unregistConversationChangedListener(ConversationChangedListener listener) {
        conversationListeners.remove(listener);
    }

    /** Where to upload a file of the group: {"token", "url"}. */
    public static void asyncGetUploadUrl(int type, long groupId, long size, int parallel, int expire, String key,
                                         final QChatCallback<JSONObject> callback) {
        post("/group/uploadUrl", params("type", type, "group_id", groupId, "size", size, "parallel", parallel,
                "expire", expire, "key", key), new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }

    /** The address an uploaded file of the group is fetched from. */
    public static void asyncGetDownloadUrl(int type, long groupId, int expire, String key, final QChatCallback<String> callback) {
        post("/group/downloadUrl", params("type", type, "group_id", groupId, "expire", expire, "key", key), new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data instanceof JSONObject ? ((JSONObject) data).optString("url") : null);
            }
        });
    }

    /** Keeps a changed message (a packet's state, an opened message). */
    public static void asyncUpdateMessage(Message msg, QChatCallback callback) {
        QChatAgent.getInstance().getChatManager().updateMessage(msg, callback);
    }

    /**
     * Recalls a message of the signed-in user (the server allows 3 minutes); the kept message then
     * stands as a recall line and the chat hears UpdateMessageStatus.
     */
    public static void recall(final long groupId, final long msgSvrId, final String content, final int type, final QChatCallback callback) {
        post("/group/recall", params("group_id", groupId, "msgid", msgSvrId), new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                Message m = QChatAgent.getInstance().getChatManager().getConversation(groupId).findBySvrId(msgSvrId);
                if (m != null) {
                    m.setType(Message.Type.RECALL);
                    m.addBody(new ReCallMessageBody("", content, type));
                    EventBusManager.getInstance().getBus().post(new UpdateMessageStatus(m.getMsgId()));
                }
                callback.onSuccess(data);
            }
        });
    }

    /** The state of a red packet for the signed-in user (whether they took a share). */
    public static void getRedBagStatus(int sender, String tsId, QChatCallback<JSONObject> callback) {
        redBag("/group/redBag/status", sender, tsId, callback);
    }

    /** Takes a share of a red packet. */
    public static void openRedBag(int sender, String tsId, QChatCallback<JSONObject> callback) {
        redBag("/group/redBag/open", sender, tsId, callback);
    }

    /** Who took what of a red packet. */
    public static void getRedBagDetail(int sender, String tsId, QChatCallback<JSONObject> callback) {
        redBag("/group/redBag/detail", sender, tsId, callback);
    }

    private static void redBag(String path, int sender, String tsId, final QChatCallback<JSONObject> callback) {
        post(path, params("sender", sender, "tsid", tsId), new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }

    /** Renames a group (its owner or an admin); the answer is the group as the server keeps it. */
    public static void asyncModifyGroupName(long groupId, String name, boolean notice, final QChatCallback callback) {
        post("/group/modifyName", params("group_id", groupId, "name", name, "notice", notice ? 1 : 0), new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data instanceof JSONObject ? QHGroup.fromJson((JSONObject) data) : null);
            }
        });
    }

    /** The owner hands the group to a member; the answer is the group as the server keeps it. */
    public static void asyncTransferOwner(long groupId, long uid, final QChatCallback<QHGroup> callback) {
        groupCall("/group/transferOwner", params("group_id", groupId, "uid", uid), callback);
    }

    /** The owner makes a member an admin, or no longer one. */
    public static void asyncSetAdmin(long groupId, long uid, boolean admin, final QChatCallback<QHGroup> callback) {
        groupCall("/group/setAdmin", params("group_id", groupId, "uid", uid, "admin", admin ? 1 : 0), callback);
    }

    private static void groupCall(String path, Map<String, String> params, final QChatCallback<QHGroup> callback) {
        post(path, params, new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data instanceof JSONObject ? QHGroup.fromJson((JSONObject) data) : null);
            }
        });
    }

    /** A group and its members (who are then known to getBizUser). */
    public static void asyncGetGroupInfo(long groupId, final QChatCallback<QHGroup> callback) {
        post("/group/info", params("group_id", groupId), new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                if (!(data instanceof JSONObject)) {
                    callback.onSuccess(null);
                    return;
                }
                JSONArray members = ((JSONObject) data).optJSONArray("members");
                for (int i = 0; members != null && i < members.length(); i++) {
                    putUser(Contact.fromJson(members.optJSONObject(i)));
                }
                callback.onSuccess(QHGroup.fromJson((JSONObject) data));
            }
        });
    }

    /** The groups the signed-in user is in. */
    public static void asyncGetGroupList(final QChatCallback<List<QHGroup>> callback) {
        post("/group/list", params(), new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                List<QHGroup> groups = new ArrayList<>();
                JSONArray list = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    groups.add(QHGroup.fromJson(list.optJSONObject(i)));
                }
                callback.onSuccess(groups);
            }
        });
    }

    /** Fetches the group's messages from the server into the store; the answer is the new ones. */
    public static void asyncLoadMessages(final long groupId, final QChatCallback<List<Message>> callback) {
        post("/group/messages", params("group_id", groupId), new Answer(callback) {
            @Override
            public void onSuccess(Object data) {
                List<Message> added = new ArrayList<>();
                JSONArray list = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null;
                long me = myId();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject j = list.optJSONObject(i);
                    BizUser from = Contact.fromJson(j.optJSONObject("sender"));
                    putUser(from);
                    Message m = new Message(Message.Type.setValue(j.optInt("type")));
                    m.setChatType(Message.ChatType.GroupChat);
                    m.setConversationId(groupId);
                    m.setMsgSvrId(j.optLong("msgid"));
                    m.setMsgTime(j.optLong("ts"));
                    m.setTraceId(j.optString("traceid"));
                    m.setStatus(Message.Status.SUCCESS);
                    m.setDirect(from.getId() == me ? Message.Direct.SEND : Message.Direct.RECEIVE);
                    m.setFrom(from);
                    m.setTo(new Contact(groupId));
                    m.addBody(MessageBody.fromJson(m.getType(), j.optString("body")));
                    Message kept = QChatAgent.getInstance().getChatManager().saveReceived(m);
                    if (kept == null) {
                        continue;
                    }
                    if (kept == m) {
                        added.add(m);
                    } else if (m.getType() == Message.Type.RECALL && kept.getType() != Message.Type.RECALL) {
                        kept.setType(Message.Type.RECALL);
                        kept.addBody(m.getBody());
                        added.add(kept);
                    }
                }
                callback.onSuccess(added);
            }
        });
    }

    /**
     * The unread messages of the group chats the user set to "do not disturb". The kit keeps no such
     * setting for a group, so there are none.
     */
    public static void asyncQueryDisturbUnReadCount(QChatCallback<Integer> callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
