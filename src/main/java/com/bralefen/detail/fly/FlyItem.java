package com.bralefen.detail.fly;

import com.bralefen.bean.AuchorBean;

/**
 * One item flying across the room: who sent it, its text, and for a shared video (type 84) the
 * video; a song request carries its song.
 */
public class FlyItem {
    public AuchorBean user;
    public String text;
    public int type;
    public String url;
    public String coverUrl;
    public String videoId;
    public int songId;
}
