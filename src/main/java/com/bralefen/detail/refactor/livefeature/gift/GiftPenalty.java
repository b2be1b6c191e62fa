package com.bralefen.detail.refactor.livefeature.gift;

/**
 * A gift's penalty in a PK.
 */
public class GiftPenalty {

}
