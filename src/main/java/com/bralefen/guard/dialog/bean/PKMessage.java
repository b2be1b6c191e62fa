package com.bralefen.guard.dialog.bean;

import com.bralefen.virtualimage.info.VirtualPropertyInfo;

import java.util.List;

/**
 * The messages of an anchor's virtual PK: the guard occupying the room (its figure, level,
 * power, attributes and progress), or an empty hall.
 */
public class PKMessage {
    public String uid;
    public String nickname;
    public String gender;
    public String imageId;
    public VirtualPropertyInfo property;
    public String screenshot;
    public long power;
    public String levelStr;
    public boolean isMystery;
    /** No guard occupies the room. */
    public boolean isEmpty;
    public int giftLevel;
    /** The guard's progress in the fight, and in percent for a mystery guard. */
    public long conNow;
    public long conTotal;
    public int conProgress;
    /** The experience to the next level. */
    public long currentExp;
    public long nextLevelExp;
    public List<PKAttr> attributeList;
    /** The animations shown on a rating and on a mystery guard's transformation. */
    public Anim appraise;
    public Anim transform;

    /** An animation for each platform; the app plays the android one. */
    public static class Anim {
        public AnimSource android;
    }
}
