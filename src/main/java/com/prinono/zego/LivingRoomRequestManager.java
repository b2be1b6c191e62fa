package com.prinono.zego;

/**
 * The live room's requests.
 */
public class LivingRoomRequestManager {
    public interface RequestManagerCallBack { }

}
