/*
 * Gathers effect files into three public lists: mounts, borders and medals. Each add method
 * appends to its own list in call order, keeping nulls and duplicates as given, and the final
 * lists can still be read or drained by callers.
 */
package com.bralefen.lashou.preload;

import com.bralefen.lashou.model.list.EquipmentEffectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect files still to download, by kind.
 */
public class LaShouResList {
    public final List<EquipmentEffectBean> mounts = new ArrayList<>();
    public final List<EquipmentEffectBean> borders = new ArrayList<>();
    public final List<EquipmentEffectBean> medals = new ArrayList<>();

    public void addMount(EquipmentEffectBean bean) {
        mounts.add(bean);
    }

    public void addBorder(EquipmentEffectBean bean) {
        borders.add(bean);
    }

    public void addMedal(EquipmentEffectBean bean) {
        medals.add(bean);
    }
}
