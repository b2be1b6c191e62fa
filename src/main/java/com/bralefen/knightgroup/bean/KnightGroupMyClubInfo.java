package com.bralefen.knightgroup.bean;

/** The knight club the signed-in user belongs to; clubInfo is null when none. */
public class KnightGroupMyClubInfo {
    public KnightGroupClubInfoBean clubInfo;
}
