package com.bralefen.push;

/**
 * An activity dialog pushed to a room: the H5 page it opens (scheme), the anchor and live it is for,
 * and while dialogs are held back, until when (endtime, epoch seconds) and in which mode.
 */
public class PushActiveDialogBean {
    public String scheme;
    public String mAuthorId;
    public String mRelateId;
    public int mType;
    public int mode;
    public long endtime;
}
