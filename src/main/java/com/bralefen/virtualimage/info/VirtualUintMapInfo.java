package com.bralefen.virtualimage.info;

/**
 * The wears that stand in for a wear this client cannot show: one, or two together.
 */
public class VirtualUintMapInfo {
    private String oneReplace;
    private String twoReplace;

    public String getOneReplace() {
        return oneReplace;
    }

    public String getTwoReplace() {
        return twoReplace;
    }
}
