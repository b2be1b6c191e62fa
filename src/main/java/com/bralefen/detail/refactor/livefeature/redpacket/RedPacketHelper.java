package com.bralefen.detail.refactor.livefeature.redpacket;

import com.bralefen.bean.RenqiRedPacketInfo;

import java.util.Locale;

/**
 * The texts of a room's red packet.
 */
public class RedPacketHelper {

    /**
     * The status line of a packet: counting down (status 1) its time left as mm:ss, then that it can be taken; opened
     * (2, or 20 by this viewer) that it can be shared, to the anchor that it was taken.
     */
    public static String getStatusText(RenqiRedPacketInfo info, boolean host) {
        if (info == null) {
            return "";
        }
        if (info.status == 1) {
            if (info.leftTime > 0) {
                return String.format(Locale.US, "%02d:%02d", info.leftTime / 60, info.leftTime % 60);
            }
            return host ? "等待开抢" : "抢红包";
        }
        if (info.status == 2 || info.status == 20) {
            return host ? "已被抢" : "分享红包";
        }
        return "";
    }
}
