/*
 * Keeps what is shown in place of a recalled message and writes it to JSON as txt, content and
 * recall_type; recallContent travels as "content".
 */
package com.qihoo.qchat.model;

import org.json.JSONObject;

/** What stands where a message was recalled: the line shown, the recalled content and its type. */
public class ReCallMessageBody extends MessageBody {
    String txt;
    String recallContent;
    int recallType;

    /**
     * The package-private no-arg constructor used by MessageBody.fromJson and, through reflection,
     * by CREATOR.
     */
    ReCallMessageBody() {
    }

    public ReCallMessageBody(String txt, String recallContent, int recallType) {
        this.txt = txt;
        this.recallContent = recallContent;
        this.recallType = recallType;
    }

    public String getTxt() {
        return txt;
    }

    public String getRecallContent() {
        return recallContent;
    }

    public int getRecallType() {
        return recallType;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        return new JSONObject().put("txt", txt).put("content", recallContent).put("recall_type", recallType);
    }

    @Override
    void read(JSONObject json) {
        txt = json.optString("txt");
        recallContent = json.optString("content");
        // A missing recall_type reads back as 0.
        recallType = json.optInt("recall_type");
    }
}
