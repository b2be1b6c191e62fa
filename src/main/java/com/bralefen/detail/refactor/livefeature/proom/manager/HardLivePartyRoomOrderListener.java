package com.bralefen.detail.refactor.livefeature.proom.manager;

/**
 * The anchor's live, told to end when its anchor takes a party-room seat order.
 */
public interface HardLivePartyRoomOrderListener {
    void onHardLiveOrderEvent();
}
