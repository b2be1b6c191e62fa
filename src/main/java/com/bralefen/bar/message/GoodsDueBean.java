package com.bralefen.bar.message;

/**
 * A user's goods (such as a mount or noble title) run out soon: the room and user it is told in, its kind and text.
 */
public class GoodsDueBean {
    public String relateId;
    public String uid;
    public int type;
    public String text;
}
