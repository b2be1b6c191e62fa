package com.bralefen.bean;

import java.util.List;

/**
 * The anchor's covers as the prepare page gets them: the last cover, a hint about covers, 1 in
 * multiCover when several covers rotate, and the photo wall.
 */
public class WallData {
    public String lastCover;
    public String coverTips;
    public int multiCover;
    public List<WallDetail> wallDetail;
}
