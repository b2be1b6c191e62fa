package com.bralefen.lashou.model.list;

import java.util.List;

/**
 * The equipment of every kind: mounts, borders and medals (and their voice-room forms), title cards.
 */
public class EquipmentPackList {
    public List<EquipmentPackBean> mounts_list;
    public List<EquipmentPackBean> border_list;
    public List<EquipmentPackBean> medal_list;
    public List<EquipmentPackBean> border_voice_list;
    public List<EquipmentPackBean> medal_voice_list;
    public List<EquipmentPackBean> title_list;
}
