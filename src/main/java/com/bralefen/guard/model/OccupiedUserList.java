package com.bralefen.guard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The expeditions of the current live room and of others, at the server's time; list holds the
 * rows the dialog shows.
 */
public class OccupiedUserList {
    public long time;
    public List<OccupiedUserBean> currentAuthor;
    public List<OccupiedUserBean> otherAuthor;
    public final List<OccupiedUserBean> list = new ArrayList<>();
}
