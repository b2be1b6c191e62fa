package com.bralefen.detail.refactor.livefeature.gift;

import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * A penalty gift's effect on the receiving anchor's face: a start carries the effect and how many seconds it lasts;
 * an un-penalty gift ends it.
 */
public class GiftPenalty {
    public GiftEffectModel effect;
    public String effectId;
    public int duration;

    public GiftPenalty(GiftEffectModel effect, int duration) {
        this.effect = effect;
        this.effectId = effect.url;
        this.duration = duration;
    }

    /** The end of a penalty. */
    public GiftPenalty() {
    }

    public boolean isStart() {
        return effect != null;
    }

    public boolean isEnd() {
        return effect == null;
    }
}
