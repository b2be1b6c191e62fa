package com.bralefen.bean.comment;

import com.bralefen.bean.NobleBean;
import com.bralefen.bean.equipments.EquipmentsBean;

import java.util.ArrayList;
import java.util.List;

/** A virtual PK fight sent with a gift: its fighters, scene, moves, result and the room plug-in. */
public class VirtualPKInfo {
    public long duration;
    public List<Role> roles;
    public String bgImage;
    public String sceneId;
    public List<Action> actions;
    public Result resultMsg;
    public InvadeWindow invadeWindow;
    public Plugin plugin;
    public Plugin prePlugin;

    public static class Role {
        public String uniqueName;
        public String unit;
        public String gender;
        public String property;
        public int type;
        public int isMirror;
        public String name;
        public String uid;
    }

    /** One round: the attacker's (da), the defender's (beida) and the common move. */
    public static class Action {
        public String magicName;
        public PKActionItem da;
        public PKActionItem beida;
        public PKActionItem common;
    }

    public static class FailHint {
        public String title;
        public String btnTitle;
        public String actionType;
    }

    public static class Stone {
        public String color;
        public String icon;
        public String name;
        public int num;
    }

    public static class Result {
        public boolean isWin;
        public int status;
        public String fightExp;
        public String occupyExp;
        public String occupyTime;
        public String from;
        public String to;
        public ArrayList<FailHint> titleList;
        public List<Stone> stoneList;
    }

    public static class InvadeUser {
        public String invadeAuthorIcon;
        public String invadeAuthorName;
        public String invadeUserName;
        public String gotoInvade;
    }

    public static class InvadeWindow {
        public String giftName;
        public String giftIcon;
        public String sender;
        public String senderName;
        public String receiverName;
        public String receiver;
        public String receiverAvatar;
        public boolean isInvade;
        /** 1: the gift's receiver is this room's anchor; 2: another room's anchor. */
        public int invadeStatus;
        public InvadeUser invadeData;
    }

    public static class Bubble {
        public long keep;
        public long interval;
        public ArrayList<String> messages;
    }

    public static class ExpeditionTime {
        public String author;
        public long time;
        /** When the invasion comes, on this device's elapsed-realtime clock (ms). */
        public transient long localInvadeTime;
    }

    public static class Expedition {
        public List<ExpeditionTime> numList;
    }

    /** The fight's plug-in in the room: the user's figure and its progress. */
    public static class Plugin {
        public String liveId;
        public String uid;
        public boolean userMystery;
        public NobleBean noble;
        public EquipmentsBean equipments;
        public String nickname;
        public String roleKey;
        public String avatar;
        public String gender;
        public String property;
        public long endTime;
        public int conNow;
        public int conTotal;
        public int conProgress;
        public String levelStr;
        public int giftLevel;
        public int is_user_image;
        public boolean isMystery;
        public String uniqId;
        public String screenshot;
        public int fightStatus;
        public InvadeUser invadeData;
        public Bubble animalBubble;
        public Bubble userBubble;
        public Bubble authorBubble;
        public Expedition expedition;
        /** Who sent the attack gift. */
        public String senderUid;
        /** The server time of the sync that brought this plugin (seconds, as endTime). */
        public long time;
        /** When the guard's protection ends, on the SystemClock.elapsedRealtime clock (ms). */
        public long guardEndTime;
    }
}
