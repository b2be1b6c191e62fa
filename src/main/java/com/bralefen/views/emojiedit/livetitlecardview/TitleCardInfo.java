package com.bralefen.views.emojiedit.livetitlecardview;

import com.google.gson.annotations.SerializedName;

/**
 * One title card of the user: its id, kind (type and subType: 4 a watch card, 14 a party room
 * card), whether it is worn (status 1 no, 2 yes), its picture and its title.
 */
public class TitleCardInfo {
    @SerializedName("equipmentid")
    public String equipmentId;
    public int type;
    @SerializedName("subtype")
    public int subType;
    public int status;
    public String iconBig;
    public String text;
}
