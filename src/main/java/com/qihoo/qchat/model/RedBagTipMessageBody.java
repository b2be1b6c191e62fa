/*
 * Holds the sender and the taker of a red packet share, with their names and the packet's tsId,
 * and maps them to the JSON keys sender, sender_name, receiver, receiver_name and tsid.
 */
package com.qihoo.qchat.model;

import org.json.JSONObject;

/** The line that someone took a share of a red packet: the packet's sender and the taker. */
public class RedBagTipMessageBody extends MessageBody {
    int sender;
    String senderName;
    int receiver;
    String receiverName;
    String tsId;

    public int getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getReceiver() {
        return receiver;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getTsId() {
        return tsId;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        // Ids go out as numbers and names as strings; a null name or tsId leaves its key out.
        return new JSONObject().put("sender", sender).put("sender_name", senderName).put("receiver", receiver)
                .put("receiver_name", receiverName).put("tsid", tsId);
    }

    @Override
    void read(JSONObject json) {
        // Missing keys read back as 0 for the ids and as empty strings for the names and tsid.
        sender = json.optInt("sender");
        senderName = json.optString("sender_name");
        receiver = json.optInt("receiver");
        receiverName = json.optString("receiver_name");
        tsId = json.optString("tsid");
    }
}
