/*
 * Keeps one send in flight at a time: sending counts the request that is out, waiting queues the
 * messages behind it, and paused holds the queue back. send posts at once or queues the message.
 * finish runs on each reply, hands the slot to the next waiting message before handling this
 * reply, and otherwise lowers sending. Status, server fields and storage are applied inside a
 * PriorityQueueSource task, which then posts a clone on the event bus.
 */
package com.bralefen.imchat.dealing;

import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.logic.ImMsgReceiver;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.priorityqueue.task.MsgUnCallbackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends private messages to the message server, one request each, the next once the one before is answered
 * (so they arrive in the order sent). On the reply a message is
 * marked sent (1, with the server's id and time) or failed (2), stored, and a copy posted on the
 * event bus. While paused (the user is changing) messages wait and go out on resume.
 */
public class ImDealing {
    private static final String TAG = "ImDealing";
    private static final ImDealing instance = new ImDealing();

    /**
     * Messages queued behind the one in flight, oldest first; guarded by this.
     */
    private final List<MessageBean> waiting = new ArrayList<>();
    /**
     * Stays 0 or 1: send and setPaused raise it only while it is 0, and finish either keeps it or
     * lowers it.
     */
    private int sending;
    private boolean paused;

    public static ImDealing getInstance() {
        return instance;
    }

    /**
     * True while a request is out or messages wait, whether paused or not.
     */
    public synchronized boolean isBusy() {
        return sending > 0 || !waiting.isEmpty();
    }

    public void setPaused(boolean isPause) {
        MessageBean next = null;
        synchronized (this) {
            paused = isPause;
            // on resume the first waiting message goes out (taken here, before one sent meanwhile), each answer the next
            if (!isPause && sending == 0 && !waiting.isEmpty()) {
                next = waiting.remove(0);
                sending++;
            }
        }
        // post runs outside the lock, so queueing the request does not hold this.
        if (next != null) {
            post(next);
        }
    }

    /** Sends a message that is still waiting (status 0); others were answered already. */
    public void sendPending(MessageBean message) {
        // Status 0 is sending; a message already answered (1 or 2) is not sent again.
        if (message.getStatus() == 0) {
            send(message);
        }
    }

    public void send(final MessageBean message) {
        synchronized (this) {
            // Example: with one request out, a second and a third send queue in order and go out
            // one per reply.
            if (paused || sending > 0) {
                waiting.add(message);
                return;
            }
            sending++;
        }
        post(message);
    }

    private void post(final MessageBean message) {
        // Type 7 is a recall: it goes to the recall url and carries, as messageid, the recalled
        // message's id held in content.
        boolean recall = message.getType() == 7;
        JsonRequest request = new JsonRequest(1, recall ? HttpConstant.FEED.messageRecallUrl : HttpConstant.FEED.messageSendUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A reply without data still counts as sent; the empty object makes finish keep
                // the local fields.
                finish(message, 1, data == null ? new JSONObject() : data);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                LivingLog.e(TAG, "send failed " + errno + " " + msg);
                // Any error marks the message failed (2); nothing is retried here.
                finish(message, 2, null);
            }
        });
        request.addPostParameter("receiver", message.getUid());
        request.addPostParameter("type", String.valueOf(message.getType()));
        request.addPostParameter("content", message.getTextjson() != null ? message.getTextjson() : nonNull(message.getContent()));
        request.addPostParameter("url1", nonNull(message.getUrl1()));
        request.addPostParameter("url2", nonNull(message.getUrl2()));
        request.addPostParameter("seqid", nonNull(message.getSeqid()));
        if (recall) {
            request.addPostParameter("messageid", nonNull(message.getContent()));
        }
        HttpClient.addRequest(request);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void finish(final MessageBean message, final int status, final JSONObject data) {
        MessageBean next = null;
        synchronized (this) {
            // While not paused, the slot passes straight to the next waiting message and sending
            // stays 1; when paused or with none waiting, the slot is freed. Example: A out with B
            // and C waiting: A's reply posts B, B's reply posts C, and C's reply lowers sending to
            // 0.
            if (!paused && !waiting.isEmpty()) {
                next = waiting.remove(0);
            } else {
                sending--;
            }
        }
        // The next request goes out before this reply's result is applied.
        if (next != null) {
            post(next);
        }
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                message.setStatus(status);
                if (data != null) {
                    // Each server field keeps the message's current value when the reply lacks it.
                    message.setMessageid(data.optString("messageid", message.getMessageid()));
                    message.setTraceid(data.optString("traceid", message.getTraceid()));
                    // The time is in seconds: it updates the server clock and becomes the date in
                    // milliseconds, so 12 becomes 12000; 0 or a missing time leaves the date
                    // alone.
                    long time = data.optLong("time");
                    if (time > 0) {
                        ImApi.getInstance().saveServerTime(time);
                        message.setDate(time * 1000);
                    }
                    message.setRecallExpire(data.optLong("recall_expire", message.getRecallExpire()));
                    ImMsgReceiver.keepName(data);
                }
                // Unstored messages (id 0) are only posted, not written.
                if (message.getId() > 0) {
                    MsgManager.getInstance().update(message, "status", "messageid", "traceid", "date", "recallExpire");
                }
                // Posts a clone, so subscribers do not see later changes to this instance.
                EventBusManager.getInstance().getEventBus().post(message.clone());
            }
        });
    }

    /** Sends one text to many users (uids joined by commas); nothing is stored. */
    public void sendBatchAck(MessageBean message) {
        // Success is ignored and errors are only logged; the request is not queued behind other
        // sends and nothing is stored.
        JsonRequest request = new JsonRequest(1, HttpConstant.FEED.messageBatchSendUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                LivingLog.e(TAG, "batch send failed " + errno + " " + msg);
            }
        });
        request.addPostParameter("receivers", message.getUid());
        request.addPostParameter("type", String.valueOf(message.getType()));
        request.addPostParameter("content", nonNull(message.getContent()));
        request.addPostParameter("seqid", nonNull(message.getSeqid()));
        HttpClient.addRequest(request);
    }
}
