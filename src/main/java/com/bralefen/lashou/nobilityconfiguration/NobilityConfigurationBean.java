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

    public String getNobleGiftBroadcastIconRes() {
        return nobleGiftBroadcastIconRes;
    }

    public String getNobleName() {
        return nobleName;
    }
}
