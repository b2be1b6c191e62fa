/*
 * Collects the gift effect files still to download into four lists, one per kind: video, face,
 * repeat and virtual. The add methods only append, so duplicates are kept, and this class never
 * removes an entry.
 */
package com.bralefen.detail.gift.preload;

import com.bralefen.detail.gift.model.GiftEffectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift effect files still to download, by the manager that keeps them.
 */
public class GiftResList {
    public final List<GiftEffectModel> videoList = new ArrayList<>();
    public final List<GiftEffectModel> faceList = new ArrayList<>();
    public final List<GiftEffectModel> repeatList = new ArrayList<>();
    public final List<GiftEffectModel> virtualList = new ArrayList<>();

    public void addVideo(GiftEffectModel model) {
        videoList.add(model);
    }

    public void addFace(GiftEffectModel model) {
        faceList.add(model);
    }

    public void addRepeat(GiftEffectModel model) {
        repeatList.add(model);
    }

    public void addVirtual(GiftEffectModel model) {
        virtualList.add(model);
    }
}
