package com.bralefen.bean.comment;

import java.util.ArrayList;
import java.util.List;

/** One move of a virtual PK fight: the animations it plays and the fighters' state before and after. */
public class PKActionItem {
    public int duration;
    public int isMirror;
    public String uniqueName;
    public List<PKSpliteAction> actionArray = new ArrayList<>();
    public List<PKSpliteAction> replaceActionArray = new ArrayList<>();
    public List<PKSpliteAction> effectArray = new ArrayList<>();
    public List<PKSpliteAction> replaceEffectArray = new ArrayList<>();
    public PKProgress startInfo;
    public PKProgress endInfo;

    /** One animation of a move, starting at time (seconds). */
    public static class PKSpliteAction {
        public String unit;
        public float time;
        public int type;
        public String image;
    }

    /** A fighter's blood and anger, with their share of the totals. */
    public static class PKProgress {
        public String uid;
        public int bloodTotal;
        public int blood;
        public float bloodRate;
        public int angerTotal;
        public int anger;
        public float angerRate;
        public int bloodLoss;
    }
}
