package com.bralefen.push.bean;

/**
 * A push message; msgId tells its kind. Pushes kept for the message center are rows of their
 * class's table (_id, for the user selfId, read 0 until seen); mTime is their time, parsed from
 * creatime; convert() reads the JSON fields they were stored with.
 */
public class BasePushMessage {
    public int msgId;
    public int _id;
    public String selfId;
    public String creatime;
    public int read;
    public int mType;
    public String mText;
    public String mTitle;
    public long mTime;
    public String mTraceid;

    public void convert() {
    }
}
