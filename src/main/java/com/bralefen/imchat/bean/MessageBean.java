/*
 * Holds one row of the message table, keyed by the id the database assigns, which stays 0 until
 * the row is stored. MsgManager reads and writes these rows per owner and uid. ImDealing sends
 * them and fills in messageid, traceid, date and recallExpire from the server's reply. clone gives
 * the copies that are posted on the event bus.
 */
package com.bralefen.imchat.bean;

/**
 * One private message, a row of the message table. status: 0 sending, 1 sent, 2 failed, 3 recalled
 * (desc holds the recall text), 4 draft, 6 special (inserted locally, never sent).
 */
public class MessageBean implements Cloneable {
    private int id;
    private String owner;
    /**
     * The other party's user id; for a batch send, several uids joined by commas.
     */
    private String uid;
    /**
     * For a recall (type 7), this holds the messageid of the message to recall.
     */
    private String content;
    /**
     * When set, it is sent as the content in place of content.
     */
    private String textjson;
    private String desc;
    private int type;
    /**
     * For voice messages, url1 holds the uploaded {url, duration} JSON and url2 the local {path,
     * duration} JSON.
     */
    private String url1;
    private String url2;
    private boolean outgoing;
    /**
     * Unread rows are counted by the unread totals and the conversation summaries.
     */
    private boolean read;
    private int status;
    /**
     * Milliseconds; once a message is sent, the server's time in seconds times 1000.
     */
    private long date;
    /**
     * Taken from the reply's recall_expire; the current value is kept when the reply lacks it.
     */
    private long recallExpire;
    private String traceid;
    private String messageid;
    /**
     * Sent with each request; an empty string when null.
     */
    private String seqid;
    private int isShowGift;
    private boolean repeatGift;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTextjson() { return textjson; }
    public void setTextjson(String textjson) { this.textjson = textjson; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl1() { return url1; }
    public void setUrl1(String url1) { this.url1 = url1; }
    public String getUrl2() { return url2; }
    public void setUrl2(String url2) { this.url2 = url2; }
    public boolean isOutgoing() { return outgoing; }
    public void setOutgoing(boolean outgoing) { this.outgoing = outgoing; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public long getRecallExpire() { return recallExpire; }
    public void setRecallExpire(long recallExpire) { this.recallExpire = recallExpire; }
    public String getTraceid() { return traceid; }
    public void setTraceid(String traceid) { this.traceid = traceid; }
    public String getMessageid() { return messageid; }
    public void setMessageid(String messageid) { this.messageid = messageid; }
    public String getSeqid() { return seqid; }
    public void setSeqid(String seqid) { this.seqid = seqid; }
    public int getIsShowGift() { return isShowGift; }
    public void setIsShowGift(int isShowGift) { this.isShowGift = isShowGift; }
    public boolean isrepeatGift() { return repeatGift; }

    @Override
    public MessageBean clone() {
        try {
            return (MessageBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
