package com.prinono.zego.bean;

import com.bralefen.bean.RenqiRedPacketInfo;

/**
 * An activity icon of the room: the activity, whether it is drawn from a template (templateUrl,
 * iconData), whether visitors see it (visitor_see 1), and the red packets it stands for.
 */
public class Icon_list {
    public String activity_id;
    public boolean is_tangram;
    public String templateUrl;
    public String iconData;
    public int visitor_see;
    public boolean isHost;
    public RenqiRedPacketInfo renqiRedPacketInfo;
    public String worldRedPacketText;
    public String worldRedPacketTimeText;
}
