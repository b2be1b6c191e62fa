package com.bralefen.imchat.bean;

/**
 * A message left unsent by an earlier run (still "sending"), listed so it can be removed.
 */
public class GarbageBean {
    public int id;
    public String uid;
    public String content;
    public long date;
}
