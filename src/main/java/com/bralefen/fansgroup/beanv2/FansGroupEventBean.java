package com.bralefen.fansgroup.beanv2;

/**
 * Posted when a fans group changes: type 1 renamed, type 2 a new description.
 */
public class FansGroupEventBean {
    public int type;
    public FansClubInfo mClubInfo;

    public FansGroupEventBean(int type, FansClubInfo clubInfo) {
        this.type = type;
        this.mClubInfo = clubInfo;
    }
}
