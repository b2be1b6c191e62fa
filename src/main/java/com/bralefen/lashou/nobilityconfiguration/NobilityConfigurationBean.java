package com.bralefen.lashou.nobilityconfiguration;

/**
 * One noble rank's settings: its id and the icon its gift banners wear.
 */
public class NobilityConfigurationBean {
    public String id;
    public String nobleGiftBroadcastIconRes;
    public String nobleName;
    public String noblePicIcon;
    public int level;
    /** The rank's privileges: going about invisible, and commenting as a mystery man. */
    public boolean invisible;
    public boolean ghost;

    public String getNobleGiftBroadcastIconRes() {
        return nobleGiftBroadcastIconRes;
    }

    public String getNobleName() {
        return nobleName;
    }
}
