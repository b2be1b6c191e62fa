package com.bralefen.lashou.model.list;

import java.util.List;

/**
 * What a mount, border or medal is: its description and its effect files.
 */
public class EquipmentProperty {
    public String desc;
    public List<EquipmentEffectBean> effect;

    /** The effect to show: the first one given. */
    public EquipmentEffectBean getEffectByRule() {
        return effect == null || effect.isEmpty() ? null : effect.get(0);
    }
}
